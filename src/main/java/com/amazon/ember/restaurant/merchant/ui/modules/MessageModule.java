package com.amazon.ember.restaurant.merchant.ui.modules;

import com.amazon.ember.restaurant.merchant.scheduler.workers.MessageWorker;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Module for React-Native -> Android communication.
 * Lets the React-Native side request message updates.
 */
public class MessageModule extends ReactContextBaseJavaModule {

    public MessageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Request a message update.
     * @param forceServerLoad true to force loading the messages from the server
     */
    @ReactMethod
    public void requestUpdate(boolean forceServerLoad) {
        // The request is posted as an event and handled by MessageWorker, so this call returns
        // before any messages are loaded.
        EmberRestaurantApplication.safePost(new MessageWorker.RequestUpdate(forceServerLoad));
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "MessageModule";
    }
}
