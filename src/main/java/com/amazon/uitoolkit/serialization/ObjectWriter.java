package com.amazon.uitoolkit.serialization;

import java.io.IOException;

/**
 * Generic Interface with a fluent API for adding key/value pairs to objects, and for opening nested
 * objects or arrays.  When a child object or array is opened, the child expects a call to end() before the
 * current object or array can be responded to again.
 */
public interface ObjectWriter {
    /**
     * Each add returns this same writer so pairs can be chained in one expression.
     */
    ObjectWriter addValue(String key, String value) throws IOException;
    ObjectWriter addValue(String key, double value) throws IOException;
    ObjectWriter addValue(String key, int value) throws IOException;
    ObjectWriter addValue(String key, boolean value) throws IOException;
    ObjectWriter addKey(String key, String value) throws IOException;

    /**
     * The child must be ended before this object takes further keys or values.
     */
    ObjectWriter beginObject(String key) throws IOException;
    ArrayWriter beginArray(String key) throws IOException;

    /**
     * Closes this object; after this, only the parent writer may be used.
     */
    void end() throws IOException;
}
