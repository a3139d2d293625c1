/*
 * Emits a power-source metric on each broadcast it gets, reporting whether the device is now
 * connected to power.
 */
package com.amazon.ember.restaurant.merchant.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;

public class PowerSourceChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_POWER_CONNECTED yields true; any other action, such as a disconnect
        // broadcast, is reported as false.
        boolean isConnected = intent.getAction().equals(Intent.ACTION_POWER_CONNECTED);
        MetricService.getInstance(context).emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.POWER_SOURCE_CHANGED_EVENT,
                String.valueOf(isConnected)),"POWER_SOURCE_CHANGED_EVENT");
    }
}
