package com.amazon.AndroidUIToolkitContracts.serialization;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Indexed read access to a parsed JSON array. The getters take a boxed Integer index.
 */
public interface ArrayValue extends ValueCollection {

    boolean getBool(Integer index);

    String getString(Integer index);

    /**
     * Will attempt to convert a value to an integer type.
     *
     * @param index The value to be retrieved.
     * @return The value as an integer.
     */
    int getInt(Integer index);

    /**
     * Will attempt to convert a value to a double type.
     *
     * @param index The value to be retrieved.
     * @return The value as a double.
     */
    double getDouble(Integer index);

    ArrayValue getArray(Integer index);

    MapValue getObject(Integer index);

    /**
     * Returns the element untyped; ValueType.fromObject can classify it.
     */
    Object getValue(Integer index);

    Object[] toArray();

    <T> T[] toArray(T[] t);

    @Override
    String toString();

    /**
     * Writes this array as JSON to the given writer.
     */
    void writeToStream(JsonWriter writer) throws IOException;

}
