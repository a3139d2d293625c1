/*
 * Sets the metrics library's static device type, device id and preferred marketplace, writing all
 * three again on each init call.
 */
package com.amazon.ember.restaurant.merchant.metrics;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.util.DeviceID;

public class DCMInitializer {

    public static final String DEVICE_TYPE = "YOUR_DEVICE_TYPE";

    public static void init(Context context) {
        // Static Field Configuration
        AndroidMetricsFactoryImpl.setDeviceType(context, DEVICE_TYPE);
        // The device's own id, the one the app's requests carry.
        AndroidMetricsFactoryImpl.setDeviceId(context, DeviceID.getUUId(context));
        // Only the code is passed, and all three Marketplace entries hold "IN", so the devo, gamma
        // and production builds all set the same preferred marketplace.
        AndroidMetricsFactoryImpl.setPreferredMarketplace(context, MarketplaceManager.INSTANCE.getCurrentMarketplace(context).marketplaceCode);
    }

}
