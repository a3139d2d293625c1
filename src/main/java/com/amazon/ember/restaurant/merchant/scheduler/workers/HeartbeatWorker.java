/*
 * Sends a periodic heartbeat GET to the merchant mobile service. It reports the current
 * marketplace, whether the app is in the foreground, battery, volume and, when available, screen
 * brightness as query parameters. On success the returned restaurant status is applied, the
 * heartbeat failure count is reset and a success metric is emitted. On error a failure is
 * registered with HeartbeatMonitor and a failure metric is emitted. doWork returns true whatever
 * the heartbeat's outcome, since that outcome only reaches the listeners.
 */
package com.amazon.ember.restaurant.merchant.scheduler.workers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.ember.restaurant.merchant.heartbeat.HeartbeatMonitor;
import com.amazon.ember.restaurant.merchant.http.EmberHttp;
import com.amazon.ember.restaurant.merchant.localization.Marketplace;
import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.scheduler.Worker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;
import com.amazon.ember.restaurant.merchant.util.BatteryInfo;
import com.amazon.ember.restaurant.merchant.util.BrightnessUtil;
import com.amazon.ember.restaurant.merchant.util.SoundPlayer;
import com.amazon.ember.restaurant.merchant.util.ThreadUtils;
import com.amazon.embermerchantmobileappservice.InitiateRestaurantHeartbeatResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class HeartbeatWorker extends Worker {

    /**
     * Ends with "?" so the query string from makeURIByInput can be appended directly.
     */
    private static final String MERCHANT_MOBILE_SERVICE_URI = "/businesses/merchant-mobile/initiateRestaurantHeartbeat" + "?";

    public HeartbeatWorker(Context context) {
        super("heartbeatRefreshMilliseconds", context);
    }

    // Worker class for this method never runs on the UI thread, so safe to invoke this synchronous version
    @Override
    protected Boolean doWork() {
        ALog.info("[WORK_SCHEDULER] Running HeartbeatWorker");
        sendHeartbeatToEMMAS();
        return true;
    }

    private void sendHeartbeatToEMMAS() {
        final Marketplace currentMarketplace = MarketplaceManager.INSTANCE.getCurrentMarketplace(mApplicationContext);
        // Every device reading is taken while the request is being built, so the heartbeat
        // reflects the state at this tick.
        EmberHttp.init()
                .metricTag("InitiateHeartbeat")
                .relativePath(makeURIByInput(
                        currentMarketplace.obfuscatedMarketplaceId,
                        isAppOnForeground(mApplicationContext),
                        getPowerPercentage(),
                        SoundPlayer.getVolumePercentage(mApplicationContext),
                        BrightnessUtil.getBrightnessPercentage(mApplicationContext)))
                .method(Request.Method.GET).responseClass(InitiateRestaurantHeartbeatResponse.class)
                .listener(new Response.Listener<InitiateRestaurantHeartbeatResponse>() {
                    @Override
                    public void onResponse(InitiateRestaurantHeartbeatResponse output) {
                        // The failure count kept by HeartbeatMonitor is reset on every successful
                        // response, pairing with registerHeartbeatFailure in the error listener.
                        AppUpdateUtil.restaurantStatusUpdate(output.getStatus());
                        HeartbeatMonitor.resetHeartbeatFailureCount();
                        MetricService.getInstance(mApplicationContext).emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.HEARTBEAT_SUCCESS_EVENT),
                                "HEARTBEAT_SUCCESS_EVENT");
                    }
                }).errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Registering the failure is handed to a background thread instead of
                        // running in the error callback; the failure metric below is emitted
                        // without waiting for it.
                        ThreadUtils.runOnBackgroundThread( new Runnable() {
                            // Register the failure on a background thread
                            @Override
                            public void run() {
                                HeartbeatMonitor.registerHeartbeatFailure(mApplicationContext);
                            }
                        });
                        MetricService.getInstance(mApplicationContext).emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.HEARTBEAT_FAIL_EVENT),
                                "HEARTBEAT_FAIL_EVENT");
                    }
                })
                .useNewToken(true)
                .makeRequest(mApplicationContext);
    }

    /**
     * Brightness is boxed because it may be absent; when null, the brightnessPercentage parameter
     * is left out entirely. For marketplace "M1", foreground, 80 power and 50 volume with no
     * brightness, the result is
     * /businesses/merchant-mobile/initiateRestaurantHeartbeat?marketplaceId=M1&inForeground=true&powerPercentage=80&volumePercentage=50.
     */
    private String makeURIByInput(String marketplaceId, boolean inForeground, int powerPercentage, int volumePercentage, Integer brightnessPercentage) {
        String valueString = "";
        if (brightnessPercentage == null) {
            valueString = String.format("marketplaceId=%s&inForeground=%b&powerPercentage=%d&volumePercentage=%d",
                    marketplaceId,
                    inForeground,
                    powerPercentage,
                    volumePercentage);
        } else {
            valueString = String.format("marketplaceId=%s&inForeground=%b&powerPercentage=%d&volumePercentage=%d&brightnessPercentage=%d",
                    marketplaceId,
                    inForeground,
                    powerPercentage,
                    volumePercentage,
                    brightnessPercentage);
        }
        return String.format("%s%s", MERCHANT_MOBILE_SERVICE_URI, valueString);
    }

    /**
     * Reports foreground only when a running process named exactly like the package has
     * IMPORTANCE_FOREGROUND. A null process list or no match gives false.
     */
    private boolean isAppOnForeground(Context context) {
        boolean foreground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (packageName.equals(appProcess.processName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                    break;
                }
            }
        }
        return foreground;
    }

    private int getPowerPercentage() {
        // Passing a null receiver just returns the current sticky battery broadcast without
        // registering anything, so there is nothing to unregister.
        Intent batteryStatus = mApplicationContext.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return BatteryInfo.getPowerPercentage(batteryStatus);
    }
}
