package com.amazon.ember.restaurant.merchant.notifications;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.scheduler.workers.MessageWorker;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;

import java.util.Map;

/**
 * A notification action for triggering a refresh events for messages.
 */
public class NotificationActionRefreshMessages implements NotificationAction {
    private final Context mContext;

    public NotificationActionRefreshMessages(final Context context) {
        mContext = context;
    }

    /**
     * Runs the refresh message notification action.
     *
     * The redirection is only performed when the feature identifier is empty or not the same as
     * the current page in view.
     */
    @Override
    public void run(Map<String, Object> data) {
        // A null data bag does nothing: no refresh and no redirect.
        if (data != null) {

            // Trigger the message worker to refresh messages.
            EmberRestaurantApplication.safePost(new MessageWorker.RequestUpdate(true));

            final Object featureId = data.get(NotificationActionFactory.FEATURE_ID_KEY);
            final String webFeatureIdentifier = featureId != null ? featureId.toString() : null;
            // The user is not pulled away from the screen that is already showing the target
            // feature.
            if (!TextUtils.isEmpty(webFeatureIdentifier) && webFeatureIdentifier.equals(EmberRestaurantApplication.getForegroundFeatureId())) {
                return;
            }

            // Send redirection to the client if the feature identifier doesn't match the feature
            // currently in the foreground.
            final Intent intent = new Intent(mContext, LauncherActivity.class);
            // NEW_TASK is required to start an activity from a non-Activity context such as a
            // service. CLEAR_TOP reuses a LauncherActivity that is already running.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("featureIdentifier", webFeatureIdentifier);

            mContext.startActivity(intent);
        }
    }
}
