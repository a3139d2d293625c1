/*
 * Checks the device volume on its own schedule and, unless the user has opted out, posts a
 * VolumeWarningEvent when the volume is below a configured minimum percentage. The event carries
 * both the polled volume and the threshold for its subscribers.
 */
package com.amazon.ember.restaurant.merchant.scheduler.workers;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;
import com.amazon.ember.restaurant.merchant.scheduler.Worker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.amazon.ember.restaurant.merchant.util.SoundPlayer;

/**
 * Worker for running device volume check.
 */

public class DeviceVolumeWorker extends Worker {

    /**
     * Unchanging payload built and posted by doWork, holding the polled volume and the threshold
     * it fell below.
     */
    public static class VolumeWarningEvent {

        private int volumePercent;
        private int volumePercentThreshold;

        public VolumeWarningEvent(int volumePercent, int volumePercentThreshold) {
            this.volumePercent = volumePercent;
            this.volumePercentThreshold = volumePercentThreshold;
        }

        public int getVolumePercent() {
            return volumePercent;
        }

        public int getVolumePercentThreshold() {
            return volumePercentThreshold;
        }
    }

    public DeviceVolumeWorker(Context context) {
        super("deviceVolumeRefreshMilliseconds", context);
    }

    // Worker class for this method never runs on the UI thread, so safe to invoke this synchronous version
    @Override
    protected Boolean doWork() {
        ALog.info("[WORK_SCHEDULER] Running DeviceVolumeWorker");

        // The opt-out preference defaults to false, so the check runs until the user opts out. An
        // opted-out run still returns true and counts as a success.
        if (SharedPreferenceManager.getBooleanPreference(mApplicationContext, "volume-warning-opt-out", false)) {
            ALog.info("[DEVICE_VOLUME] Opted out, skipping volume check");
            return true;
        }

        int deviceVolume = SoundPlayer.getVolumePercentage(mApplicationContext);
        int thresholdVolume = ConfigurationManager.getInstance(mApplicationContext).getInt("deviceVolumeMinThresholdPercent");

        ALog.info(String.format("[DEVICE_VOLUME] Polled volume: %d Min threshold: %d", deviceVolume, thresholdVolume));

        // The comparison is strict: with a threshold of 25, a volume of 20 posts a warning but 25
        // does not.
        if (deviceVolume < thresholdVolume) {
            ALog.info("[DEVICE_VOLUME] Sending min volume notification");
            EmberRestaurantApplication.safePost(new VolumeWarningEvent(deviceVolume, thresholdVolume));
        }

        return true;
    }
}
