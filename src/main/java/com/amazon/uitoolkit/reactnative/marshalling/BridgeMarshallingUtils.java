/*
 * Recursively converts plain Java maps, collections and object arrays into React Native bridge
 * maps and arrays that can be sent to JavaScript. toWritableMap and toWritableArray share the same
 * type rules and call each other for nested Map, Collection and Object[] values, building a new
 * native container at each level.
 */
package com.amazon.uitoolkit.reactnative.marshalling;

import android.support.annotation.NonNull;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class BridgeMarshallingUtils {

    protected BridgeMarshallingUtils() { }

    public static WritableMap toWritableMap(@NonNull Map<Object, Object> map) {
        WritableMap writableMap = new WritableNativeMap();

        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            // Keys of any type are turned into text with toString, so distinct keys with equal
            // text end up on one bridge key.
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            // The checks run in order and the first match wins. Because && binds tighter than ||,
            // a Long takes putInt only when it fits in an int: 5L becomes int 5, while
            // 5,000,000,000L fails the round-trip test and falls through to putDouble as 5.0E9. A
            // value that matches no branch, such as a Short or an int[], is left out along with
            // its key.
            if (value == null)
                writableMap.putNull(key);
            else if (value instanceof String)
                writableMap.putString(key, (String) value);
            else if (value instanceof Boolean)
                writableMap.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer || value instanceof Long && (Long) value == ((Long) value).intValue())
                writableMap.putInt(key, ((Number) value).intValue());
            else if (value instanceof Double || value instanceof Float || value instanceof Long)
                writableMap.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof Map)
                writableMap.putMap(key, toWritableMap((Map<Object, Object>) value));
            else if (value instanceof Collection)
                writableMap.putArray(key, toWritableArray((Collection<Object>) value));
            else if (value instanceof Object[])
                writableMap.putArray(key, toWritableArray(Arrays.asList((Object[]) value)));
        }

        return writableMap;
    }

    public static WritableArray toWritableArray(@NonNull Collection<Object> array) {
        WritableArray writableArray = new WritableNativeArray();

        // The rules match toWritableMap, but an unmatched element is skipped, so later elements
        // shift down and the result is shorter than the input.
        for (Object entry : array) {
            if (entry == null)
                writableArray.pushNull();
            else if (entry instanceof String)
                writableArray.pushString((String) entry);
            else if (entry instanceof Boolean)
                writableArray.pushBoolean((Boolean) entry);
            else if (entry instanceof Integer || entry instanceof Long && (Long) entry == ((Long) entry).intValue())
                writableArray.pushInt(((Number) entry).intValue());
            else if (entry instanceof Double || entry instanceof Float || entry instanceof Long)
                writableArray.pushDouble(((Number) entry).doubleValue());
            else if (entry instanceof Map)
                writableArray.pushMap(toWritableMap((Map<Object, Object>) entry));
            else if (entry instanceof Collection)
                writableArray.pushArray(toWritableArray((Collection<Object>) entry));
            else if (entry instanceof Object[])
                writableArray.pushArray(toWritableArray(Arrays.asList((Object[]) entry)));
        }

        return writableArray;
    }
}
