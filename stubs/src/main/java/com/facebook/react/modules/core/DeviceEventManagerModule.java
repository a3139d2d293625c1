// Stand-in for React Native's DeviceEventManagerModule (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * A plain holder here, not React Native's native module.
 */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
