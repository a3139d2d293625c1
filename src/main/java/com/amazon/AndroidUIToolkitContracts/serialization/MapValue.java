/*
 * Declares read access to a string-keyed collection: contains checks a key, typed getters return
 * primitives, strings, nested ArrayValue or MapValue, keySet lists keys, and writeToStream emits
 * it through an Android JsonWriter.
 */
package com.amazon.AndroidUIToolkitContracts.serialization;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Set;

public interface MapValue extends ValueCollection {

    boolean contains(String key);

    boolean getBool(String key);

    String getString(String key);

    int getInt(String key);

    double getDouble(String key);

    ArrayValue getArray(String key);

    MapValue getObject(String key);

    Object getValue(String key);

    Set<String> keySet();

    @Override
    String toString();

    void writeToStream(JsonWriter writer) throws IOException;

}
