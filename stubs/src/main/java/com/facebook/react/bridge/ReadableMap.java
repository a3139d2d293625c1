// Stand-in for React Native's ReadableMap (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    ReadableMapKeySetIterator keySetIterator();

    ReadableType getType(String name);

    double getDouble(String name);

    String getString(String name);

    boolean getBoolean(String name);

    /**
     * The map as plain Java values (nested maps and arrays converted too).
     */
    HashMap<String, Object> toHashMap();
}
