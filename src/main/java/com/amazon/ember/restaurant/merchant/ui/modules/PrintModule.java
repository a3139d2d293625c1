/*
 * Lets React Native print an order: each call creates a new OrderPrintTask bound to the current
 * activity and hands it the order's URL and ID.
 */
package com.amazon.ember.restaurant.merchant.ui.modules;

import com.amazon.ember.restaurant.merchant.printing.OrderPrintTask;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PrintModule extends ReactContextBaseJavaModule {

    public PrintModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void printOrder(String url, String orderId) {
        // The module keeps no task between requests.
        OrderPrintTask printTask = new OrderPrintTask(getCurrentActivity());
        printTask.printOrder(url, orderId);
    }

    @Override
    public String getName() {
        return "PrintModule";
    }
}
