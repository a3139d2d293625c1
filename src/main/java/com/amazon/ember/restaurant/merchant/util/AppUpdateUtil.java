package com.amazon.ember.restaurant.merchant.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ember.restaurant.merchant.appupdate.AppUpdateActivity;
import com.amazon.ember.restaurant.merchant.appupdate.bundle.BundleDownloader;
import com.amazon.ember.restaurant.merchant.http.EmberHttp;
import com.amazon.embermerchantmobileappservice.CheckUpdateAvailableResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/*
Handles application update alerts:
    1) Allow the merchant to choose to update when a daytime update is available
    2) Launch a non-dismissable update activity if a night time update is available
*/
public class AppUpdateUtil {

    /*
     * Time interval (millisecond) before hiding the app in the background after a night time update
     */
    private static final long THIRTY_MINUTES_MILLI_SECONDS = 30 * 60 * 1000;
    /*
     * Time interval (millisecond) before showing the night time update alert
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000;
    // Variable to hold the application context
    private static Context mContext;
    /**
     * Last status seen; compared on each update to spot the switch to "ClosedForTheDay".
     */
    private static String restaurantStatus;
    // A flag to check whether an update alert message has been sent or not
    private static boolean updateAlertSent;
    // A flagged to set if update button has been clicked or not
    private static boolean isUpdateButtonClicked;
    // this flag is used to notify if a popup state is pending
    private static boolean hasPendingPopup;
    // this flag is used to notify if it's during night time update
    private static boolean hasNightTimeUpdate;

    /**
     * Must run before any other method here, since they all use mContext.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        updateAlertSent = false;
        isUpdateButtonClicked = false;
        hasPendingPopup = false;
        hasNightTimeUpdate = false;
    }

    public static void restaurantStatusUpdate(String status) {
        // Only the change from another status to "ClosedForTheDay" sets the flag; repeating the
        // same status does nothing.
        if (!"ClosedForTheDay".equals(restaurantStatus) &&
                "ClosedForTheDay".equals(status)) {
            // Only need to update it when restaurant switches to closed status!
            hasNightTimeUpdate = true;
        }
        restaurantStatus = status;
    }

    /**
     * Intent key flag to indicate whether an application update is mandatory
     */
    public static final String ALLOW_TO_DISMISS_EXTRA = "allowToDismiss";

    public static class HideAppInBackgroundEvent {
    }

    /*
        this function checks for version updates.
        If the restaurant is closed for the day, restart the app to apply updates
     */
    public static void checkAppUpdate() {

        // An alert held back while the screen was locked is shown first, and no server check is
        // made.
        if (hasPendingPopup) {
            ALog.debug("[APP_UPDATE] has pending popup. skip the version check");
            startUpdateActivity();
        } else {
            if ("ClosedForTheDay".equals(restaurantStatus)) {
                // Runs before the update check whenever the restaurant is closed for the day.
                BundleDownloader.restartAppToApplyUpdate();
            }
            checkIfUpdateIsAvailable();
        }
    }

    /***
     * Will check if there is a daytime/nightime App update pending.
     */
    private static void checkIfUpdateIsAvailable() {

        ALog.debug("[APP_UPDATE] Checking for app update");

        EmberHttp.init()
                .metricTag("CheckUpdateAvailable")
                .relativePath(makeURIByInput())
                .method(Request.Method.GET)
                .responseClass(CheckUpdateAvailableResponse.class)
                .listener(new Response.Listener<CheckUpdateAvailableResponse>() {
                    @Override
                    public void onResponse(CheckUpdateAvailableResponse output) {
                        // Nothing happens when no update is available; errors are only logged.
                        if (output.isUpdateAvailable()) {
                            ALog.debug("[APP_UPDATE] update is available");
                            startUpdateActivity();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Log the error message
                        ALog.debug("[APP_UPDATE] error getting the app version");
                    }
                })
                .makeRequest(mContext);
    }

    private static String makeURIByInput() {
        // No format arguments; the path is fixed.
        return String.format("/businesses/merchant-mobile/checkUpdate");
    }

    /***
     * Start the update activity.
     */
    public static void startUpdateActivity() {
        ALog.debug("[APP_UPDATE] creating update popup alert message");

        // While the lock screen is up, the alert is deferred; the next checkAppUpdate call retries
        // it.
        if (isScreenLocked()) {
            // has pending update state
            ALog.debug("[APP_UPDATE] screen is locked, hold the popup alert until app is unlocked");
            hasPendingPopup = true;
        } else {
            hasPendingPopup = false;
            // The night update takes priority and is shown every time; the daytime alert is shown
            // only once, until updateAlertSent is cleared.
            if (hasNightTimeUpdate) {
                // Show the night time update alert
                popupNighttimeAlertMessage();
            } else if (!updateAlertSent) {
                // Show the daytime update alert
                popupDaytimeAlertMessage();
            }
        }
    }

    /***
     * Popup update dialog for night time update. And hide the app in 30 mins
     */
    private static void popupNighttimeAlertMessage() {
        ALog.debug("[APP_UPDATE] Creating update alert for after hour update message");
        // The update check runs on a worker thread without a looper, so both delays run on the
        // main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show the update activity
                Intent intent = getAppUpdateIntent(false);
                // The alert starts 5 minutes after this call, and the hide event fires 30 minutes
                // after it, not 30 minutes after the alert.
                mContext.startActivity(intent);
                SoundPlayer.loopSound(mContext, 5, SoundPlayer.SoundType.CanceledOrder);
            }
        }, FIVE_MINUTES);
        ALog.debug("[APP_UPDATE] App would be hidden in background in 30 minutes");
        // hide the app in the background 30 minutes from now
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HideAppInBackgroundEvent event = new HideAppInBackgroundEvent();
                EmberRestaurantApplication.safePost(event);
            }
        }, AppUpdateUtil.THIRTY_MINUTES_MILLI_SECONDS);
        // Both flags are cleared at once, while the timers are still pending, so a later closing
        // can schedule another night update.
        updateAlertSent = false;
        hasNightTimeUpdate = false;
    }

    /***
     * Popup update dialog for daytime update
     */
    private static void popupDaytimeAlertMessage() {
        ALog.debug("[APP_UPDATE] Creating update alert for daytime update message");
        // Show the dismissable update activity
        Intent intent = getAppUpdateIntent(true);
        mContext.startActivity(intent);
        SoundPlayer.loopSound(mContext, 5, SoundPlayer.SoundType.CanceledOrder);
        // Stops the dismissable alert from showing again on later checks.
        updateAlertSent = true;
    }

    private static Intent getAppUpdateIntent(boolean allowToDismiss) {
        Intent intent = new Intent(mContext, AppUpdateActivity.class);
        // Passed as the string "true" or "false", not a boolean, so the reader must parse a
        // string.
        intent.putExtra(ALLOW_TO_DISMISS_EXTRA, String.valueOf(allowToDismiss));
        // Started from the application context, so a new task is required
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void setUpdateButtonClicked(boolean status) {
        isUpdateButtonClicked = status;
    }

    public static boolean isUpdateButtonClicked() {
        return isUpdateButtonClicked;
    }

    /***
     * Check if the screen is currently locked
     * @return a boolean flag indicating whether the screen is locked or not
     */
    private static boolean isScreenLocked() {
        KeyguardManager myKM = (KeyguardManager)
                mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns true while the keyguard blocks input, including on a lock screen with no
        // password.
        return myKM.inKeyguardRestrictedInputMode();
    }

    public static boolean hasPendingPopupAlert() {
        return hasPendingPopup;
    }

    public static void directToAppStore(Context context) {
        context = context.getApplicationContext();
        final String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
