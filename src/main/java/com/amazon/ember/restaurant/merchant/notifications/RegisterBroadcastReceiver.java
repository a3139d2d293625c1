package com.amazon.ember.restaurant.merchant.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Receives the push registration intent.
 */
public class RegisterBroadcastReceiver extends BroadcastReceiver {

    /**
     * Key used to store the package name in shared preferences.
     */
    public static final String PACKAGE_NAME_KEY = "PACKAGE_NAME_KEY";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            ALog.info("RegisterBroadcastReceiver onReceive");

            // Firebase is only set up on devices that are not Fire OS; ADM needs no setup here.
            if (!EmberRestaurantApplication.isFireOs()) {
                // Initialize firebase if using GCM
                FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                        .setApplicationId(context.getString(R.string.fcm_app_id)).build());

                // Persist the package name in a shared preference.
                SharedPreferenceManager.setPreference(context, PACKAGE_NAME_KEY, context.getPackageName());
            }
        } catch (final Exception e) {
            // Every exception is swallowed, so an error in this receiver never crashes the app.
            ALog.warn(e.getMessage(), e);
        }
    }
}
