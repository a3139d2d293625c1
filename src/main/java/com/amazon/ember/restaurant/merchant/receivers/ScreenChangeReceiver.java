/*
 * Emits one screen metric per broadcast. Its value is "true" when the action is ACTION_SCREEN_ON
 * and "false" otherwise.
 */
package com.amazon.ember.restaurant.merchant.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;

/**
 * Screen on/off receiver that emits a metric event when the screen is turned on or off.
 */
public class ScreenChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than screen on, not only screen off, reads as false, so this value
        // means "off" only while the receiver gets just those two actions.
        boolean isScreenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        // The metric name passed second is a fixed literal matching the event constant.
        MetricService.getInstance(context).emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.SCREEN_CHANGED_EVENT,
                String.valueOf(isScreenOn)), "SCREEN_CHANGED_EVENT");
    }
}
