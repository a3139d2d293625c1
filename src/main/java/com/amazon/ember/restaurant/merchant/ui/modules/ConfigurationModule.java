/*
 * Bridges React Native calls to SharedPreferenceManager, so JavaScript can read and write string,
 * boolean and int preferences and read the printer settings. Getters hand their value back through
 * a Callback and setters return nothing. Every call passes the React application context to the
 * manager.
 */
package com.amazon.ember.restaurant.merchant.ui.modules;

import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Module that will allow react-native code to query Android configuration parameters and any shared preferences
 */
public class ConfigurationModule extends ReactContextBaseJavaModule {

    public ConfigurationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getPrinterSettings(Callback callback) {

        // Invokes the callback with two arguments: the printer type's text form first, then the
        // emulation enum constant's name.
        callback.invoke(
            SharedPreferenceManager.getPrinterType(getReactApplicationContext()).getTextType(),
            SharedPreferenceManager.getPrinterEmulation(getReactApplicationContext()).name()
        );
    }

    @ReactMethod
    public void getPreference(String key, String defaultValue, Callback callback) {
        // The caller's default is passed through to the manager along with the key.
        callback.invoke(SharedPreferenceManager.getPreference(getReactApplicationContext(), key, defaultValue));
    }

    @ReactMethod
    public void setPreference(String key, String value) {
        // JavaScript gets no confirmation that the value was stored.
        SharedPreferenceManager.setPreference(getReactApplicationContext(), key, value);
    }

    @ReactMethod
    public void getBooleanPreference(String key, boolean defaultValue, Callback callback) {
        callback.invoke(SharedPreferenceManager.getBooleanPreference(getReactApplicationContext(), key, defaultValue));
    }

    @ReactMethod
    public void setBooleanPreference(String key, boolean value) {
        SharedPreferenceManager.setBooleanPreference(getReactApplicationContext(), key, value);
    }

    @ReactMethod
    public void getIntPreference(String key, int defaultValue, Callback callback) {
        callback.invoke(SharedPreferenceManager.getIntPreference(getReactApplicationContext(), key, defaultValue));
    }

    @ReactMethod
    public void setIntPreference(String key, int value) {
        SharedPreferenceManager.setIntPreference(getReactApplicationContext(), key, value);
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name, so changing it breaks the
        // lookup on the JavaScript side.
        return "ConfigurationModule";
    }
}
