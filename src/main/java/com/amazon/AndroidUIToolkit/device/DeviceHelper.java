package com.amazon.AndroidUIToolkit.device;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;

/**
 * Helper methods for device
 */
public class DeviceHelper {
  /**
   * This method gets the display width in DP. This varies based on device resolution. It is
   * calculated based on the scale factor.
   *
   * @return The display width in DP for the given device.
   */
  public static float getDisplayWidthDp(Context context) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Width in density-independent pixels, e.g. 1080 px at density 3.0 gives 360 dp.
    float dpWidth  = metrics.widthPixels / metrics.density;
    return dpWidth;
  }

  /**
   * Outputs all the display metrics relevant for devices.
   */
  public static void outputDisplayMetrics(Context context) {
    // Logs pixel size, density and dp size in one debug line; the dp height uses the same
    // pixels-over-density division as the width.
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();

    String pixelStats =
        "Pixel dimensions = " + metrics.widthPixels + "px x " + metrics.heightPixels + "px / ";
    String densityStats =
        "Density = " + metrics.density + " (" + metrics.densityDpi + " dpi) / ";
    String dpStats =
        "Dp = " + getDisplayWidthDp(context) + " width x " + metrics.heightPixels / metrics.density
            + " height";
    Logs.d(DeviceHelper.class, pixelStats + densityStats + dpStats);
  }
}
