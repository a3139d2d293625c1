/*
 * Declares a chainable array writer: the addValue overloads return an ArrayWriter, beginArray and
 * beginObject hand back writers for nested values, and end returns nothing.
 */
package com.amazon.AndroidUIToolkitContracts.serialization;

import java.io.IOException;

public interface ArrayWriter {

    ArrayWriter addValue(boolean value) throws IOException;

    ArrayWriter addValue(String value) throws IOException;

    ArrayWriter addValue(int value) throws IOException;

    ArrayWriter addValue(double value) throws IOException;

    ArrayWriter beginArray() throws IOException;

    ObjectWriter beginObject() throws IOException;

    void end() throws IOException;

}
