// Stand-in for React Native's Arguments (React Native runs JS through native code that the JVM cannot load).
// Converts Java values and Bundles into the plain map and array stand-ins.
package com.facebook.react.bridge;

import android.os.Bundle;
import android.os.Parcelable;

import java.lang.reflect.Array;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value.getClass().isArray()) {
                map.putArray(key, fromArray(value));
            } else {
                throw new IllegalArgumentException("Could not convert " + value.getClass());
            }
        }
        return map;
    }

    public static WritableArray fromJavaArgs(Object[] args) {
        return fromArray(args);
    }

    /**
     * Bundles (also inside Parcelable arrays) become maps; Strings, numbers, booleans, nulls,
     * maps and arrays are kept.
     */
    private static WritableArray fromArray(Object array) {
        WritableArray result = new WritableNativeArray();
        for (int i = 0; i < Array.getLength(array); i++) {
            Object value = Array.get(array, i);
            if (value == null) {
                result.pushNull();
            } else if (value instanceof String) {
                result.pushString((String) value);
            } else if (value instanceof Boolean) {
                result.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                result.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                result.pushMap(fromBundle((Bundle) value));
            } else if (value instanceof WritableMap) {
                result.pushMap((WritableMap) value);
            } else if (value instanceof WritableArray) {
                result.pushArray((WritableArray) value);
            } else if (value.getClass().isArray() && !(value instanceof Parcelable)) {
                result.pushArray(fromArray(value));
            } else {
                throw new IllegalArgumentException("Could not convert " + value.getClass());
            }
        }
        return result;
    }
}
