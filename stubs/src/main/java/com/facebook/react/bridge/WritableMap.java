// Stand-in for React Native's WritableMap (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putNull(String key);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putMap(String key, WritableMap value);

    void putArray(String key, WritableArray value);
}
