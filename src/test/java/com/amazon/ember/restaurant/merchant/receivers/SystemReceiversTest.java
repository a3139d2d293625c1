/*
 * Sends five system broadcasts and checks that each becomes one metric. Both power broadcasts
 * count under POWER_SOURCE_CHANGED_EVENT, which gives that metric a count of 2.
 */
package com.amazon.ember.restaurant.merchant.receivers;

import static com.amazon.ember.restaurant.merchant.TestBackend.metricCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemReceiversTest {

    @Test
    public void systemChangesAreRecordedAsMetrics() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Broadcasts reach their receivers only when the main looper is idled, so the metrics are
        // read after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, metricCount("AIRPLANE_MODE_CHANGED_EVENT"));
        assertEquals(1, metricCount("CONNECTIVITY_CHANGED_EVENT"));
        assertEquals(2, metricCount("POWER_SOURCE_CHANGED_EVENT"));
        assertEquals(1, metricCount("SCREEN_CHANGED_EVENT"));
    }
}
