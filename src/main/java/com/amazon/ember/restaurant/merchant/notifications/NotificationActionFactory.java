package com.amazon.ember.restaurant.merchant.notifications;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.util.ALog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory construct for notification actions. It provides singleton actions for relevant
 * notification types, see {@link NotificationAction}.
 */
public class NotificationActionFactory {

    /**
     * The feature ID key.
     */
    public static final String FEATURE_ID_KEY = "featureId";

    /**
     * The url key.
     */
    public static final String URL_KEY = "url";

    /**
     * Message type for a refresh order notification.
     */
    private static final String TYPE_NEW_ORDER = "New_Restaurant_Order";

    /**
     * Message type for a new message notification.
     */
    private static final String TYPE_NEW_MESSAGE = "New_Restaurant_Message";

    /**
     * Message type for forcing the application to wake up (essentially a ping).
     */
    private static final String TYPE_FORCE_ALIVE = "Force_Alive";

    /**
     * Time (in ms) to throttle consecutive push notifications invoking new order actions.
     */
    private static final long MIN_TIME_BETWEEN_PUSH_MILLIS = 10000;

    /**
     * Timestamp of the last new order action, used to throttle consecutive new order pushes.
     */
    private static long lastOrderAction = 0;

    /**
     * This method is responsible for interpreting the type of message and generating the appropriate
     * notification action based on the type of message. The only data used in this process
     * is the {@code messageType} field of the received push message.
     *
     * @param messageType Represents the type of notification message.
     * @param context Application context
     * @return The appropriate notification action.
     */
    public static List<NotificationAction> getNotificationActions(final String messageType, final Context context) {
        // Unknown message types give an empty list, so the caller does nothing for them.
        List<NotificationAction> actions = Collections.emptyList();

        // Switching on a null String throws NullPointerException, so a push with no messageType
        // extra fails here.
        switch (messageType) {
            case TYPE_NEW_ORDER:
                actions = getNewOrderNotificationActions(context);
                break;
            case TYPE_NEW_MESSAGE:
                actions = getNewMessageNotificationActions(context);
                break;
            case TYPE_FORCE_ALIVE:
                // A new action object is built for each message; none is a singleton.
                actions = Collections.<NotificationAction>singletonList(new NotificationActionForceAlive(context));
                break;
            default:
                // do nothing, no default action available
        }

        return actions;
    }

    /**
     * Get notification actions for new messages.
     *
     * @param context The context
     * @return List of actions.
     */
    private static List<NotificationAction> getNewMessageNotificationActions(final Context context) {
        return Collections.<NotificationAction>singletonList(new NotificationActionRefreshMessages(context));
    }

    /**
     * Makes a list of notification actions for new orders, throttled by {@code MIN_TIME_BETWEEN_PUSH_MILLIS}.
     *
     * @param context Application context
     * @return List of actions, empty if the push was throttled.
     */
    private static List<NotificationAction> getNewOrderNotificationActions(final Context context) {
        List<NotificationAction> actions = Collections.emptyList();

        final long now = System.currentTimeMillis();
        // Pushes less than 10000 ms apart are dropped. For example, a push at t=5000 after one at
        // t=0 is dropped, and one at t=10001 is handled. lastOrderAction is a static field that is
        // not synchronized, and it only moves forward when a push is accepted.
        if (now - lastOrderAction > MIN_TIME_BETWEEN_PUSH_MILLIS) {
            lastOrderAction = now;
            actions = Collections.<NotificationAction>singletonList(new NotificationActionRefreshOrders(context));
        } else {
            ALog.debug("New order push message was throttled");
        }

        return actions;
    }

    /**
     * Builds the data bag passed to notification actions.
     */
    public static Map<String, Object> getDataForAction() {
        // The feature id defaults to the order dashboard; the push payload, added by the caller,
        // may name another.
        final Map<String, Object> data = new HashMap<>();

        data.put(FEATURE_ID_KEY, "RestaurantOrderDashboard");

        return data;
    }
}
