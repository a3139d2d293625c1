// Stand-in for React Native's WritableArray (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {
    void pushNull();

    void pushString(String value);

    void pushBoolean(boolean value);

    void pushInt(int value);

    void pushDouble(double value);

    void pushMap(WritableMap value);

    void pushArray(WritableArray value);

    /**
     * The array as plain Java values (nested maps and arrays converted too).
     */
    ArrayList<Object> toArrayList();
}
