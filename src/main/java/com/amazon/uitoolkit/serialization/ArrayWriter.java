package com.amazon.uitoolkit.serialization;

import java.io.IOException;

/**
 * Generic Interface with a fluent API for adding values to arrays, and for opening nested objects
 * or arrays.  When a child object or array is opened, the child expects a call to end() before the
 * current object or array can be responded to again.
 */
public interface ArrayWriter {
    /**
     * Each add returns this same writer so values can be chained; a call made while a nested child
     * is still open is out of order.
     */
    ArrayWriter addValue(double value) throws IOException;
    ArrayWriter addValue(int value) throws IOException;
    ArrayWriter addValue(boolean value) throws IOException;
    ArrayWriter addValue(String value) throws IOException;

    /**
     * The returned child must be ended before this array is written to again.
     */
    ObjectWriter beginObject() throws IOException;
    ArrayWriter beginArray() throws IOException;

    void end() throws IOException;
}
