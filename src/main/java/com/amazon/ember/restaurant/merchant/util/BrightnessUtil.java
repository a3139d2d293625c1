/*
 * Applies a configured minimum brightness to an activity's window and reports the system
 * brightness setting as a percentage. setMinimumBrightness reads the configuration on a background
 * thread, then changes the window attributes on the main thread, because Android window updates
 * must happen there.
 */
package com.amazon.ember.restaurant.merchant.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;

/**
 * Utilities for reading and applying screen brightness.
 */
public class BrightnessUtil {

    /**
     * Returns brightness at full 100%
     */
    private static final int FULL_SCREEN_BRIGHTNESS = 255;

    /**
     * Max possible brightness %
     */
    private static final int MAX_SCREEN_BRIGHTNESS_PERCENTAGE = 100;

    /**
     * Fetches minimal brightness percentage from configuration and applies it in the app window
     */
    public static void setMinimumBrightness(final Activity activity) {
        // The configuration is read off the main thread and the method returns at once, so the
        // brightness changes some time after the call.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final int minimumBrightnessPercentage = ConfigurationManager.getInstance(activity.getApplicationContext())
                        .getInt("minimumBrightnessPercentage");

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
                            // Window brightness is a fraction from 0 to 1, so a configured 40
                            // becomes 0.4.
                            layout.screenBrightness = minimumBrightnessPercentage / 100.0F;
                            activity.getWindow().setAttributes(layout);
                        } catch (Exception e) {
                            ALog.error("Could not set window brightness", e);
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns current system brightness in %
     * @return Current system brightness in %
     */
    public static Integer getBrightnessPercentage(Context context) {
        try {
            int curBrightnessValue = android.provider.Settings.System.getInt(
                    context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
            ALog.info("Current Brightness : " + curBrightnessValue);

            // The raw setting runs from 0 to 255. A value of 128 gives (int)(128 / 255f * 100) =
            // 50, truncated rather than rounded, and anything above 255 is capped at 100.
            return curBrightnessValue > FULL_SCREEN_BRIGHTNESS ? MAX_SCREEN_BRIGHTNESS_PERCENTAGE :
                    (int) (curBrightnessValue / (float) FULL_SCREEN_BRIGHTNESS * MAX_SCREEN_BRIGHTNESS_PERCENTAGE);
        } catch (Settings.SettingNotFoundException e) {
            ALog.error("Error getting brightness from system settings", e);
        } catch (Exception e) {
            ALog.error("Exception while getting brightness from system settings", e);
        }

        // Null signals that the setting could not be read, which is why the return type is Integer
        // rather than int.
        return null;
    }
}
