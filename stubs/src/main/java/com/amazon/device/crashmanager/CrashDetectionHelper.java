// Stand-in for the device crash manager's CrashDetectionHelper (not served by any registry; it
// uploads crash reports to a device service). Crash detection is a no-op here: it only logs.
package com.amazon.device.crashmanager;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.MetricsFactory;
import com.amazon.device.utils.OAuthHelper;

public class CrashDetectionHelper {
    public static void setUpCrashDetection(String deviceType, String deviceSerial, OAuthHelper oAuthHelper,
                                           MetricsFactory metricsFactory, Context context) {
        Log.i("CrashDetectionHelper", "crash detection (stand-in, no uploads) for " + deviceType + " " + deviceSerial);
    }
}
