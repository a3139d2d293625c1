/*
 * Exposes one element being read, either as a typed primitive value or by handing its array or
 * object contents to a callback.
 */
package com.amazon.uitoolkit.serialization;

import java.io.IOException;

public interface ReaderElement {
    double getDouble() throws IOException;
    int getInt() throws IOException;
    boolean getBoolean() throws IOException;
    String getString() throws IOException;
    Object getPrimitiveValue() throws IOException;
    void readArray(ArrayReaderCallback callback) throws IOException;
    void readObject(ObjectReaderCallback callback) throws IOException;
    boolean wasRead();
}
