package com.amazon.ember.restaurant.merchant.util;

import android.content.Intent;
import android.os.BatteryManager;

import com.amazon.uitoolkit.offline.OfflineModeUtils;

/**
 * Battery level from the sticky battery broadcast.
 */
public class BatteryInfo {

    /**
     * Level in percent; 0 when there is no broadcast (null) or it lacks the level or scale.
     */
    public static int getPowerPercentage(Intent batteryStatus) {
        // Checked before the call, so a missing broadcast or either missing extra gives 0 and
        // never reaches the percentage computation.
        if (batteryStatus == null || !batteryStatus.hasExtra(BatteryManager.EXTRA_LEVEL)
                || !batteryStatus.hasExtra(BatteryManager.EXTRA_SCALE)) {
            return 0;
        }
        return (int) OfflineModeUtils.getBatteryPercentage(batteryStatus);
    }
}
