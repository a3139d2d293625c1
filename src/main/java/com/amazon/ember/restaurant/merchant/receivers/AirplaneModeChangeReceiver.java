/*
 * Reacts to an airplane mode broadcast by reading the current airplane-mode setting and emitting a
 * metric event that carries it as the string "true" or "false". The value is read from the system
 * settings store, not from the broadcast's extras.
 */
package com.amazon.ember.restaurant.merchant.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;

/**
 * Airplane mode change receiver that emits a metric event when airplane mode is changed.
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class AirplaneModeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAirplaneModeEnabled;

        // Before API 17 the setting is in Settings.System; from API 17 on it is read from
        // Settings.Global. A missing setting defaults to 0, so it is reported as disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) { //use deprecated method
            isAirplaneModeEnabled = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            isAirplaneModeEnabled = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        MetricService.getInstance(context).emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.AIRPLANE_MODE_CHANGED_EVENT,
                String.valueOf(isAirplaneModeEnabled)),"AIRPLANE_MODE_CHANGED_EVENT");
    }
}
