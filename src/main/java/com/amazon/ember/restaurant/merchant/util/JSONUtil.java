/*
 * Walks an org.json tree and copies it into nested Bundles, picking a typed Bundle entry for each
 * value by its runtime class. getBundle handles one object and calls itself for nested objects.
 * Arrays go to putArray, which picks one array type from the first element and calls back into
 * getBundle for arrays of objects. A value that fits no branch, such as an array of arrays, is
 * left out without any error.
 */
package com.amazon.ember.restaurant.merchant.util;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Converts server JSON into Bundles that the workers keep and hand to React Native.
 */
public class JSONUtil {

    /**
     * Objects become Bundles; arrays of objects (and empty arrays) become Bundle arrays; arrays of
     * strings, ints, doubles or booleans become arrays of that type; a JSON null becomes a null
     * String.
     */
    public static Bundle getBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // JSONObject.NULL is a sentinel object, not Java null, so it is tested first; the key
            // is kept with a null String value.
            if (value == JSONObject.NULL) {
                bundle.putString(key, null);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, getBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                putArray(bundle, key, (JSONArray) value);
            }
        }
        return bundle;
    }

    private static void putArray(Bundle bundle, String key, JSONArray array) throws JSONException {
        int length = array.length();
        // The first element sets the type for the whole array. So [3, 2.5] becomes an int array,
        // and getInt(1) turns 2.5 into 2. A Long first element reaches the Number branch and gives
        // a double array. A JSON null first element is JSONObject.NULL, not null, and matches no
        // branch.
        Object first = length > 0 ? array.get(0) : null;
        // An empty array becomes an empty Bundle array, so the key is still present.
        if (length == 0 || first instanceof JSONObject) {
            Bundle[] bundles = new Bundle[length];
            for (int i = 0; i < length; i++) {
                bundles[i] = getBundle(array.getJSONObject(i));
            }
            bundle.putParcelableArray(key, bundles);
        } else if (first instanceof String) {
            String[] strings = new String[length];
            for (int i = 0; i < length; i++) {
                strings[i] = array.getString(i);
            }
            bundle.putStringArray(key, strings);
        } else if (first instanceof Integer) {
            int[] ints = new int[length];
            for (int i = 0; i < length; i++) {
                ints[i] = array.getInt(i);
            }
            bundle.putIntArray(key, ints);
        } else if (first instanceof Number) {
            double[] doubles = new double[length];
            for (int i = 0; i < length; i++) {
                doubles[i] = array.getDouble(i);
            }
            bundle.putDoubleArray(key, doubles);
        } else if (first instanceof Boolean) {
            boolean[] booleans = new boolean[length];
            for (int i = 0; i < length; i++) {
                booleans[i] = array.getBoolean(i);
            }
            bundle.putBooleanArray(key, booleans);
        }
    }
}
