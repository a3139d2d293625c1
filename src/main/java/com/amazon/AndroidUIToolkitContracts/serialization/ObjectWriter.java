/*
 * Declares a chainable object writer keyed by strings: addKey and the addValue overloads return an
 * ObjectWriter, beginArray and beginObject take a key and return writers for nested values, and
 * end returns nothing; every method may throw IOException.
 */
package com.amazon.AndroidUIToolkitContracts.serialization;

import java.io.IOException;

public interface ObjectWriter {

    ObjectWriter addKey(String key, String value) throws IOException;

    ObjectWriter addValue(String key, boolean value) throws IOException;

    ObjectWriter addValue(String key, String value) throws IOException;

    ObjectWriter addValue(String key, int value) throws IOException;

    ObjectWriter addValue(String key, double value) throws IOException;

    ArrayWriter beginArray(String key) throws IOException;

    ObjectWriter beginObject(String key) throws IOException;

    void end() throws IOException;

}
