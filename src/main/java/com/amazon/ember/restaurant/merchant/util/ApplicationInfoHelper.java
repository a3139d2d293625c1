/*
 * Supplies identifiers and descriptive strings about the app install and the device. The two
 * generated identifiers are created on first request, stored through SharedPreferenceManager under
 * fixed keys and read back on later calls, so they stay the same until that preference is cleared.
 * getDevicePlatformString combines version, device, display and bundle facts from the other
 * helpers into one space-separated line.
 */
package com.amazon.ember.restaurant.merchant.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.util.Random;
import java.util.UUID;

/**
 * This helper class reads application instance identifier
 */
public class ApplicationInfoHelper {

    /**
     * Key under which the generated instance UUID is stored; changing it makes every install
     * generate and store a fresh identifier.
     */
    private static final String APP_ID_KEY = "ApplicationInstanceIdentifier";
    private static final String DEVICE_ID_KEY = "DeviceIdentifier";

    /**
     * Provides application identifier from shared config file
     */
    public static String getApplicationId(Context context) {
        // The null default means no identifier has been stored yet, so the first call creates a
        // random UUID and saves it, and later calls return the saved value.
        String appId = SharedPreferenceManager.getPreference(context, APP_ID_KEY, null);
        if (appId == null) {
            appId = UUID.randomUUID().toString();
            SharedPreferenceManager.setPreference(context, APP_ID_KEY, appId);
        }
        ALog.info("ApplicationID: " + appId);
        return appId;
    }

    /**
     * Provides application version name
     */
    public static String getApplicationVersionName(Context context) {
        // Returned unchanged when the package lookup throws NameNotFoundException, so callers get
        // "NOT_FOUND" rather than an exception.
        String appVersion = "NOT_FOUND";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore exception and return a default value
        }

        return appVersion;
    }

    /**
     * Provides application version code
     */
    public static int getApplicationVersionCode(Context context) {
        // Stays -1 when the package lookup throws, which gives callers a result they can test for
        // instead of an exception.
        int appVersionCode = -1;
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore exception and return a default value
        }

        return appVersionCode;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix test keeps the maker from appearing twice: manufacturer
        // "maker" with model "maker M1" gives "Maker M1", and with model "M1" also gives "Maker
        // M1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getDeviceId(Context context) {
        String deviceId = SharedPreferenceManager.getPreference(context, DEVICE_ID_KEY, null);
        // Same create-once-then-store pattern as getApplicationId; the value has the form
        // ddd-ddddddd-ddddddd, for example "123-4567890-1234567", 19 characters in all.
        if (deviceId == null) {
            // device id is 3-7-7 numeric digits
            final char[] numbers = "0123456789".toCharArray();

            StringBuffer sb = new StringBuffer();
            sb.append(getStringOfLength(3, numbers));
            sb.append("-" + getStringOfLength(7, numbers));
            sb.append("-" + getStringOfLength(7, numbers));
            deviceId = sb.toString();
            SharedPreferenceManager.setPreference(context, DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    /**
     * Whitespace runs in the model become underscores, so the model stays a single field in the
     * space-separated result.
     */
    public static String getDevicePlatformString(Context context) {
        // Returns fire or android
        String platform = EmberRestaurantApplication.isFireOs() ? "fire" : "android";
        // Returns device model
        String deviceType = Build.MODEL.replaceAll("\\s+", "_");
        // Returns application version code
        int appBuild = getApplicationVersionCode(context);
        // Returns application version
        String appVersionString = getApplicationVersionName(context);
        // Returns device dimension. medium, large and small. Default is small if not large/medium
        String deviceMagnitude = "small";
        if (EmberRestaurantApplication.isTabletSmall(context)) {
            deviceMagnitude = "medium";
        }
        // Checked after the small-tablet flag, so "large" wins when both resource flags are true.
        if (EmberRestaurantApplication.isTabletLarge(context)) {
            deviceMagnitude = "large";
        }
        // Display density is appended as a double, so a density of 2 appears as "2.0".
        double devicePixelRatio = Resources.getSystem().getDisplayMetrics().density;

        // Returns current os version
        String osVersion = Build.VERSION.RELEASE;
        // Returns api version
        int apiVersion = Build.VERSION.SDK_INT;
        // Returns bundle version
        String bundleVersion = getBundleVersion(context);

        // Ten fields joined by single spaces; when no bundle version is stored, the string ends
        // with a trailing space.
        return platform + " " + deviceType + " " + appBuild + " " + appVersionString + " " + deviceMagnitude + " "
                + devicePixelRatio + " " + osVersion + " " + apiVersion + " " + bundleVersion;
    }

    /**
     * Return bundle version
     *
     * @param context app context
     * @return bundle version
     */
    public static String getBundleVersion(Context context) {
        // Returns an empty string when nothing has been stored under this key.
        return SharedPreferenceManager.getPreference(context, "js-bundle-md5", "");
    }

    private static String getStringOfLength(int length, char[] charSet) {
        Random ran = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently from charSet, so repeated digits can occur.
            sb.append(charSet[ran.nextInt(charSet.length)]);
        }
        return sb.toString();
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes, so "maker" becomes "Maker", while a string that
        // already starts with an uppercase letter is returned as is.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
