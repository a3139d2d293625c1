/*
 * Declares one readable element: getters return it as a primitive, string, MapValue, ArrayValue or
 * plain Object, while readObject and readArray hand its entries to an ObjectReaderCallback or
 * ArrayReaderCallback instead.
 */
package com.amazon.AndroidUIToolkitContracts.serialization;

import java.io.IOException;

public interface ReaderElement {

    boolean getBoolean() throws IOException;

    String getString() throws IOException;

    int getInt() throws IOException;

    double getDouble() throws IOException;

    MapValue getMap() throws IOException;

    ArrayValue getArray() throws IOException;

    Object getValue() throws IOException;

    void readObject(ObjectReaderCallback callback) throws IOException;

    void readArray(ArrayReaderCallback callback) throws IOException;

}
