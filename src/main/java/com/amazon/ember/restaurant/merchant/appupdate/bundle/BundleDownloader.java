package com.amazon.ember.restaurant.merchant.appupdate.bundle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.ember.restaurant.merchant.http.EmberHttp;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.amazon.uitoolkit.reactnative.updater.ReactUpdater;
import com.amazon.uitoolkit.reactnative.updater.RequestDecorator;

import java.io.File;
import java.util.Map;

import okhttp3.Request;

/**
 * Downloads a newer JavaScript bundle from the merchant-mobile service into the files directory
 * and restarts the app to load it.
 */
public class BundleDownloader {
    /**
     * The same name is passed to the updater with a leading slash, and checked in the files
     * directory.
     */
    private static final String BUNDLE_FILENAME = "index.bundle";
    private static final String BUNDLE_PATH = "/businesses/merchant-mobile/jsBundle";
    private static final String BUNDLE_MD5_KEY = "js-bundle-md5";
    /**
     * This key is read before and after the download; a change between the two reads marks a new
     * bundle.
     */
    private static final String BUNDLE_ETAG_KEY = "js_etag";
    private static final String IGNORE_DOWNLOADED_BUNDLE_KEY = "ignore-downloaded-js-bundle";

    /**
     * Set when this process downloaded a bundle that the React host has not loaded yet.
     */
    private static volatile boolean updatePending;

    /**
     * Asks the server for the bundle with the saved ETag; a changed ETag means a new bundle was
     * written, whose md5 (the ETag without quotes) is then kept.
     */
    public void checkForUpdate(Context context) {
        // The application context is needed because the updater takes an Application, and the
        // decorator keeps it after this method returns.
        final Context appContext = context.getApplicationContext();
        final String url = MarketplaceManager.INSTANCE.getEMMASEndpoint(appContext) + BUNDLE_PATH;
        String savedEtag = SharedPreferenceManager.getPreference(appContext, BUNDLE_ETAG_KEY, null);
        File bundle = new ReactUpdater((Application) appContext, new ErrorSink(null))
                .setUrl(url)
                .setBundleFilename("/" + BUNDLE_FILENAME)
                .setRequestDecorator(new RequestDecorator() {
                    @Override
                    public void decorate(Request.Builder builder) {
                        // Headers are built without a token, so the download carries only the
                        // device serial, Accept and the WebView cookies.
                        for (Map.Entry<String, String> header : EmberHttp.buildHeaders(appContext, url, false).entrySet()) {
                            builder.header(header.getKey(), header.getValue());
                        }
                    }
                })
                .getJSBundle(appContext);
        String etag = SharedPreferenceManager.getPreference(appContext, BUNDLE_ETAG_KEY, null);
        // This needs a file plus an ETag that differs from the saved one. A missing or unchanged
        // ETag leaves the md5 and the pending flag as they were.
        if (bundle != null && etag != null && !etag.equals(savedEtag)) {
            // Quotes are stripped, e.g. "\"9f2c\"" is stored as 9f2c.
            SharedPreferenceManager.setPreference(appContext, BUNDLE_MD5_KEY, etag.replace("\"", ""));
            // Only restartAppToApplyUpdate reads and clears this flag. It is not persisted, so a
            // new process starts with it false.
            updatePending = true;
            ALog.info("Downloaded JS bundle " + etag);
        }
    }

    /**
     * The downloaded bundle's name in the files directory, or null when there is none or it is
     * turned off.
     */
    public static String getBundleFilename(Context context) {
        // The ignore flag wins over an existing file; by default a present file is used.
        boolean ignore = SharedPreferenceManager.getBooleanPreference(context, IGNORE_DOWNLOADED_BUNDLE_KEY, false);
        return !ignore && new File(context.getFilesDir(), BUNDLE_FILENAME).exists() ? BUNDLE_FILENAME : null;
    }

    public static void removeDownloadedBundle(Context context) {
        // delete() returns false when no file existed; that is only logged at debug level, and the
        // preferences are cleared either way.
        if (!new File(context.getFilesDir(), BUNDLE_FILENAME).delete()) {
            ALog.debug("No downloaded JS bundle to remove");
        }
        SharedPreferenceManager.setPreference(context, BUNDLE_MD5_KEY, null);
        // Without a saved ETag, the next check treats any ETag the server sends as new.
        SharedPreferenceManager.setPreference(context, BUNDLE_ETAG_KEY, null);
    }

    /**
     * Restarts the app on a new React host when a downloaded bundle waits; otherwise does
     * nothing.
     */
    public static void restartAppToApplyUpdate() {
        if (!updatePending) {
            return;
        }
        // Cleared before restarting, so a second call does nothing.
        updatePending = false;
        EmberRestaurantApplication application = EmberRestaurantApplication.getInstance();
        // The old React host is cleared so the relaunched activity builds a new one.
        application.getReactNativeHost().clear();
        Intent intent = new Intent(application, LauncherActivity.class);
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK drops
        // the activities already running.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        ALog.info("Restarted the app to apply the downloaded JS bundle");
    }
}
