package com.amazon.ember.restaurant.merchant.notifications;

import android.content.Context;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.scheduler.WorkService;
import com.amazon.ember.restaurant.merchant.util.ALog;

import java.util.Map;

/**
 * A notification action for when the client is re-pinged and told to wake up.
 */
public class NotificationActionForceAlive implements NotificationAction {
    private final Context mContext;

    public NotificationActionForceAlive(final Context context) {
        mContext = context;
    }

    /**
     * The method responsible for implementing the actual state transition / action when a notification is
     * fired.
     *
     * @param data Data bag.
     */
    @Override
    public void run(Map<String, Object> data) {
        ALog.info("Received FORCE_ALIVE notification");
        final Intent mWorkIntent = new Intent(mContext, WorkService.class);
        // The application context is used so the service start does not depend on the lifetime of
        // the caller's context.
        mContext.getApplicationContext().startService(mWorkIntent);
    }
}
