/*
 * Emits a connectivity metric on each broadcast it gets, asking ConnectivityService for the
 * current connection state instead of reading the broadcast's extras.
 */
package com.amazon.ember.restaurant.merchant.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.connectivity.ConnectivityService;
import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = ConnectivityService.isConnectedToNetwork(context);
        // The state is sent as the string "true" or "false", tagged with the event name.
        MetricService.getInstance(context).emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.CONNECTIVITY_CHANGED_EVENT,
                String.valueOf(isConnected)),"CONNECTIVITY_CHANGED_EVENT");
    }
}
