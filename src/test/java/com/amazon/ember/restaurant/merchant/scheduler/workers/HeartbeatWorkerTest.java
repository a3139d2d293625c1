package com.amazon.ember.restaurant.merchant.scheduler.workers;

import static com.amazon.ember.restaurant.merchant.TestBackend.metricCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatWorkerTest {
    @Test
    public void heartbeatReportsTheDeviceStateAndFailuresCycleWifiAtTheThreshold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        // Sticky, so the worker can read the battery state later; 45 of 50 is the 90 percent
        // checked below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The app runs, but in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        // Cached importance means the app is not in the foreground, which gives inForeground
        // false.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        runWorkPass();
        // Success is recorded off the test thread, so the metric is polled.
        waitFor("heartbeat success", () -> metricCount("HEARTBEAT_SUCCESS_EVENT") == 1);
        JsonNode heartbeat = server.getState().path("heartbeats").path(0);
        assertEquals("A1PM6DW4PICP7D", heartbeat.path("marketplaceId").asText());
        assertEquals("false", heartbeat.path("inForeground").asText());
        assertEquals("90", heartbeat.path("powerPercentage").asText());
        // Only checks that a volume value is present, because the test sets no volume.
        assertFalse(heartbeat.path("volumePercentage").asText().isEmpty());

        // An unpaired device's heartbeats fail; the third failure in a row cycles WiFi.
        server.setDevice(serial(), "Unpaired", null);
        // Before each call the WiFi cycle count is still 0, so neither the first nor the second
        // failure triggers a cycle.
        for (int failures = 1; failures <= 3; failures++) {
            assertEquals(0, metricCount("WIFI_CYCLE_EVENT"));
            new HeartbeatWorker(app).call();
            // Copied into an effectively final local so the lambda can capture it.
            int expected = failures;
            waitFor("heartbeat failure " + failures, () -> metricCount("HEARTBEAT_FAIL_EVENT") == expected);
        }
        // Once the third failure is recorded, one WiFi cycle is expected.
        waitFor("WiFi cycle", () -> metricCount("WIFI_CYCLE_EVENT") == 1);
    }
}
