/*
 * Lets React Native code open the developer options screen by starting DeveloperOptionsActivity
 * from whichever activity is current.
 */
package com.amazon.ember.restaurant.merchant.ui.modules;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.util.DeveloperOptionsActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DebugModule extends ReactContextBaseJavaModule {

    public DebugModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showDebugScreen() {
        Activity currentActivity = getCurrentActivity();
        // The intent is built from the current activity, not the application context, so the
        // screen opens within that activity's task.
        Intent intent = new Intent(currentActivity, DeveloperOptionsActivity.class);
        currentActivity.startActivity(intent);
    }

    @Override
    public String getName() {
        return "DebugModule";
    }
}
