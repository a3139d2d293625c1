/*
 * Switches the device's Wi-Fi radio on or off through WifiManager, and can cycle it off and then
 * on while recording a metric. A lazily created singleton keeps the context from the first
 * getInstance call, and later calls ignore the context they pass.
 */
package com.amazon.ember.restaurant.merchant.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.util.ALog;

public class WiFiManagementService {

    private static WiFiManagementService mInstance;

    private Context mContext;

    private WiFiManagementService(Context context){
        mContext = context;
    }

    public static WiFiManagementService getInstance(Context context){
        // The check is not synchronized, and the first caller's context is kept for the life of
        // the process.
        if(mInstance == null){
            mInstance = new WiFiManagementService(context);
        }
        return mInstance;
    }

    public void toggleWiFi(boolean value){
        if(mContext == null){
            ALog.warn("Context is null. Cannot toggle WiFi.");
            return;
        }

        ALog.debug(String.format("Toggling WiFi with value %s", value));
        WifiManager mgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mgr.setWifiEnabled(value);
    }

    /**
     * Both toggles are issued back to back without waiting for the radio state to change, and then
     * a WIFI_CYCLE_EVENT metric is emitted.
     */
    public void cycelWiFi(){
        toggleWiFi(false);
        toggleWiFi(true);

        MetricService.getInstance(mContext)
                .emitCompoundMetric(MetricEventGenerator.generateDCMEvent(DCMDefinitions.WIFI_CYCLE_EVENT), "WIFI_CYCLE_EVENT");
    }
}
