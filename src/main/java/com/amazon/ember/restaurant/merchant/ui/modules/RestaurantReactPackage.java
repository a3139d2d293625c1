/*
 * Gives React Native eight native modules, each built with the same React application context, and
 * no view managers. Every call creates new module instances in a new list. A module exists for the
 * JavaScript only if it is listed here.
 */
package com.amazon.ember.restaurant.merchant.ui.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules for the dashboard's JavaScript.
 */
public class RestaurantReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit NativeModule type makes the list a List of NativeModule rather than of the
        // modules' inferred common type. Arrays.asList gives a fixed-size list, so modules are
        // added here and not by callers.
        return Arrays.<NativeModule>asList(
                new ConfigurationModule(reactContext),
                new DebugModule(reactContext),
                new MessageModule(reactContext),
                new MetricsModule(reactContext),
                new OrderModule(reactContext),
                new PrintModule(reactContext),
                new SoundModule(reactContext),
                new TokenModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list is immutable; the package defines no native views.
        return Collections.emptyList();
    }
}
