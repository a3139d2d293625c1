package com.amazon.ember.restaurant.merchant.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.util.ALog;

/**
 * Triggers refresh and scheduling of app work in the {@link WorkService}
 */

public class WorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.info("[WORK_SCHEDULER] Starting WorkService");
        // The application context is used for the Intent so the service is not tied to the
        // receiver's short-lived context.
        context.startService(new Intent(context.getApplicationContext(), WorkService.class));
    }
}
