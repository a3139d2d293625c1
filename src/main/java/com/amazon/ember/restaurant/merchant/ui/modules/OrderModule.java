package com.amazon.ember.restaurant.merchant.ui.modules;

import com.amazon.ember.restaurant.merchant.scheduler.workers.OrderDashboardWorker;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Module for React-Native -> Android communication.
 * Lets the React-Native side request order updates.
 */
public class OrderModule extends ReactContextBaseJavaModule {

    public OrderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Request for order updates.
     * @param forceLoad always check server for more response if true,
     *                  or the app can use previous response if false
     */
    @ReactMethod
    public void requestUpdate(boolean forceLoad) {
        // The request is posted as an event and returns at once; OrderDashboardWorker decides
        // whether forceLoad reaches the server.
        EmberRestaurantApplication.safePost(new OrderDashboardWorker.RequestUpdate(forceLoad));
    }

    @Override
    public String getName() {
        return "OrderModule";
    }
}
