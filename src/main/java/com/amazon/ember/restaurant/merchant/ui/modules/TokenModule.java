package com.amazon.ember.restaurant.merchant.ui.modules;

import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Module to interact with TokenWorker for react native code
 * Used for refreshing the access token
 */
public class TokenModule extends ReactContextBaseJavaModule {

    public TokenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void refreshToken(Promise promise) {
        try {
            // Try to refresh token and return success with token response as the argument
            final TokenWorker tokenWorker = TokenWorker.getInstance();
            // getInstance() may return null, so the promise is rejected instead of resolved.
            if (tokenWorker != null) {
                // This runs on the bridge's native-module thread, so a slow refresh holds up other
                // calls to this module.
                String tokenResponseJSON = tokenWorker.refreshToken();
                promise.resolve(tokenResponseJSON);
            } else {
                // Couldn't refresh token since there is not a token worker
                ALog.warn("Could not refresh token because there is no token worker");
                // Every path ends by settling the promise exactly once, so the JavaScript await
                // always finishes.
                promise.reject("token refresh not available");
            }
        } catch (Exception ex) {
            // The rejection is delivered to the react code, which can handle it as it sees fit.
            ALog.error("Exception thrown while refreshing token", ex);
            promise.reject("token refresh failed", ex);
        }
    }

    @Override
    public String getName() {
        return "TokenModule";
    }
}
