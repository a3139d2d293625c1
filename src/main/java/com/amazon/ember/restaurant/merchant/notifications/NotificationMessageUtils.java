package com.amazon.ember.restaurant.merchant.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.ember.restaurant.merchant.util.ALog;

import java.util.List;
import java.util.Map;

/**
 * Utility class containing methods used by both ADM and GCM when handling messages.
 */
public class NotificationMessageUtils {

    /**
     * Given a context for processing and an Intent representing the message, this method will lookup
     * whatever {@link NotificationAction NotificationActions} need to be taken, and take them.
     *
     * @param context The context for making the message.
     * @param intent The intent for the message.
     */
    public static void handleMessage(final Context context, final Intent intent) {
        // getExtras() may be null; the toString() below would then throw.
        ALog.info("Received a push message " + intent.getExtras());

        // A missing messageType gives null, and null makes the switch in getNotificationActions
        // throw.
        final String messageType = intent.getStringExtra("messageType");
        ALog.info("Parsed push message: " + intent.getExtras().toString());

        final List<NotificationAction> notificationActions = NotificationActionFactory.getNotificationActions(messageType, context);
        for (final NotificationAction notificationAction : notificationActions) {
            // Each action gets a new map, so changes made by one action do not reach the next.
            final Map<String, Object> data = NotificationActionFactory.getDataForAction();
            for (String key : intent.getExtras().keySet()) {
                data.put(key, intent.getExtras().get(key));
            }
            notificationAction.run(data);
        }
    }

    /**
     * Same as {@link #handleMessage(Context, Intent)}, but for a message delivered as a Bundle.
     */
    public static void handleMessage(final Context context, final Bundle bundle) {
        ALog.info("Received a push message " + bundle);

        // A missing key gives null, and null makes the switch in getNotificationActions throw.
        final String messageType = bundle.getString("messageType");
        ALog.info("Parsed message type: " + messageType);

        final List<NotificationAction> notificationActions = NotificationActionFactory.getNotificationActions(messageType, context);
        for (final NotificationAction notificationAction : notificationActions) {
            final Map<String, Object> data = NotificationActionFactory.getDataForAction();
            for (String key : bundle.keySet()) {
                data.put(key, bundle.get(key));
            }
            notificationAction.run(data);
        }
    }
}
