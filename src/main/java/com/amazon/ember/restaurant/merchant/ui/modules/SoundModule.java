/*
 * Plays a named sound through SoundPlayer when React Native asks for it.
 */
package com.amazon.ember.restaurant.merchant.ui.modules;

import com.amazon.ember.restaurant.merchant.util.SoundPlayer;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SoundModule extends ReactContextBaseJavaModule {

    public SoundModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void playSound(String sound) {
        // valueOf needs the exact, case-sensitive name of a SoundType constant, and any other
        // string throws IllegalArgumentException.
        SoundPlayer.playSound(getReactApplicationContext(), SoundPlayer.SoundType.valueOf(sound));
    }

    @Override
    public String getName() {
        return "SoundModule";
    }
}
