package com.amazon.ember.restaurant.merchant.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.scheduler.workers.OrderDashboardWorker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;

import java.util.Map;

/**
 * This class is responsible for taking actions that arise from a refresh orders notification.
 */
public class NotificationActionRefreshOrders implements NotificationAction {

    private final Context mContext;

    public NotificationActionRefreshOrders(final Context context) {
        mContext = context;
    }

    /**
     * Runs the refresh orders notification action.
     *
     * The redirection to the dashboard is only performed when the feature identifier is empty or
     * not the same as the current page in view.
     */
    @Override
    public void run(Map<String, Object> data) {
        if (data != null) {
            // The notification is posted before the foreground check, so it appears even when the
            // dashboard is already in view.
            makePushNotification();

            // Trigger the order dashboard worker to update the dashboard.
            EmberRestaurantApplication.safePost(new OrderDashboardWorker.RequestUpdate(true));

            final Object featureId = data.get(NotificationActionFactory.FEATURE_ID_KEY);
            final String webFeatureIdentifier = featureId != null ? featureId.toString() : null;
            if (!TextUtils.isEmpty(webFeatureIdentifier) && webFeatureIdentifier.equals(EmberRestaurantApplication.getForegroundFeatureId())) {
                return;
            }

            // Send redirection to the client if the feature identifier doesn't match the feature
            // currently in the foreground.
            final Intent webViewIntent = new Intent(mContext, LauncherActivity.class);
            webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            webViewIntent.putExtra("featureIdentifier", webFeatureIdentifier);

            mContext.startActivity(webViewIntent);
        }
    }

    private void makePushNotification() {
        Notification firebaseNotification = AppNotificationUtils.getFirebaseNotification(mContext);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            ALog.info("Notification Manager not available, cannot show push notification");
        } else {
            // Id 0 is fixed, so each new order replaces the previous notification instead of
            // stacking.
            notificationManager.notify(0, firebaseNotification);
        }
    }
}
