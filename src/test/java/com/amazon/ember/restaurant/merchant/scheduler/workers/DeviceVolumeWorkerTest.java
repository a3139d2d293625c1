/*
 * Checks that the volume worker posts a VolumeWarningEvent on the bus when the notification stream
 * is below its threshold, and posts nothing at the threshold or after the opt-out preference is
 * set. With a maximum of 10, level 2 reads as 20 percent against a threshold of 50, while level 5
 * is exactly 50 and gives no warning.
 */
package com.amazon.ember.restaurant.merchant.scheduler.workers;

import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.amazon.ember.restaurant.merchant.BusRecorder;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceVolumeWorkerTest {

    @Test
    public void volumeBelowTheThresholdIsWarnedUnlessOptedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(10);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        // Created before the pass so that it collects the events posted during it.
        BusRecorder bus = new BusRecorder();

        runWorkPass();
        DeviceVolumeWorker.VolumeWarningEvent warning = bus.of(DeviceVolumeWorker.VolumeWarningEvent.class).get(0);
        assertEquals(20, warning.getVolumePercent());
        assertEquals(50, warning.getVolumePercentThreshold());

        // At the threshold there is no warning, nor after opting out.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        new DeviceVolumeWorker(app).call();
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
        // The opt-out is set while the volume is back at 20 percent, so only the preference can
        // suppress the warning.
        SharedPreferenceManager.setBooleanPreference(app, "volume-warning-opt-out", true);
        new DeviceVolumeWorker(app).call();
        // Still one warning: neither the call at 50 percent nor the opted-out call added another.
        assertEquals(1, bus.of(DeviceVolumeWorker.VolumeWarningEvent.class).size());
    }
}
