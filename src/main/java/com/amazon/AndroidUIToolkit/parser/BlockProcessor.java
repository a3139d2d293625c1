package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Processes values from the reader.  It holds a set of values.
 * The {BlockReader} is responsible for listening to the reader as a callback,
 * and it forwards those values via the add methods.
 * The callback for the values is in the BlockProcessor implementation for each type of block.
 */
class BlockProcessor {

    /**
     * Keeps one value per key, so a repeated key replaces the earlier value.
     */
    private Map<String, Object> values = new HashMap<String, Object>();

    protected Object getValue(String key) {
        return values.get(key);
    }

    /**
     * Indicates whether the given key holds the contents of the block
     * @param name The key name
     * @return True if the key is "contents"
     */
    public boolean isContentKey(String name) {
        // Only the exact key "contents" matches; the comparison is case-sensitive.
        return "contents".equals(name);
    }

    /**
     * Stores a value by its reader type: numbers are always doubles, and any type not listed is
     * read as a string.
     */
    public void add(String name, ValueType valueType, ReaderElement element) throws IOException {
        switch (valueType) {
            case Array:
                add(name, element.getArray());
                break;
            case Object:
                add(name, element.getMap());
                break;
            case Boolean:
                add(name, element.getBoolean());
                break;
            case Number:
                add(name, element.getDouble());
                break;
            default:
                add(name, element.getString());
                break;
        }
    }

    protected void add(String name, MapValue element) {
        values.put(name, element);
    }

    protected void add(String name, ArrayValue arrayValue) {
        values.put(name, arrayValue);
    }

    protected void add(String name, boolean value) {
        values.put(name, value);
    }

    protected void add(String name, double value) {
        values.put(name, value);
    }

    protected void add(String name, String value) {
        values.put(name, value);
    }

    /**
     * Called at most once per block with the contents element, or with null when contents were a
     * string or absent.
     */
    public void process(ReaderElement contents) throws IOException {
        // default implementation does nothing
    }

    /**
     * Runs after the whole object has been read; subclasses finish the block here.
     */
    public void onComplete() throws IOException {
        // default implementation does nothing
    }
}
