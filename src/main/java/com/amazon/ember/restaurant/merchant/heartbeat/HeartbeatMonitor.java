/*
 * Keeps one process-wide count of consecutive heartbeat failures, shared by both synchronized
 * static methods so an increment and a reset never interleave. Callers reset the count on each
 * success and register each failure.
 */
package com.amazon.ember.restaurant.merchant.heartbeat;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.wifi.WiFiManagementService;

/**
 * Counts consecutive heartbeat failures and cycles WiFi when they reach the configured number.
 */
public class HeartbeatMonitor {
    private static int consecutiveFailures;

    public static synchronized void resetHeartbeatFailureCount() {
        consecutiveFailures = 0;
    }

    public static synchronized void registerHeartbeatFailure(Context context) {
        consecutiveFailures++;
        // The threshold is read on every failure. A missing key reads as 0, so the first failure
        // (count 1 >= 0) already cycles WiFi. With 3, failures one and two only log and the third
        // cycles WiFi.
        int threshold = ConfigurationManager.getInstance(context).getInt("heartbeatFailuresBeforeWiFiCycle");
        ALog.warn(String.format("Heartbeat failure %d of %d before a WiFi cycle", consecutiveFailures, threshold));
        if (consecutiveFailures >= threshold) {
            WiFiManagementService.getInstance(context.getApplicationContext()).cycelWiFi();
            // Resetting after the cycle means the next cycle needs a full threshold of new
            // failures.
            consecutiveFailures = 0;
        }
    }
}
