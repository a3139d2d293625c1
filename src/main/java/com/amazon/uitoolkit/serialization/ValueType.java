package com.amazon.uitoolkit.serialization;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Types of values that can be stored.
 */
public enum ValueType {
    /**
     * Array value.
     */
    Array,

    /**
     * Object value.
     */
    Object,

    /**
     * String value.
     */
    String,

    /**
     * Boolean value.
     */
    Boolean,

    /**
     * Number value.
     */
    Number,

    /**
     * Null value.
     */
    Null;

    /**
     * Lookup is by exact runtime class; implementations such as HashMap or ArrayList are matched
     * to the Map and List entries in fromObject.
     */
    private static final Map<Class,ValueType> MAPPINGS;
    static {
        MAPPINGS = new HashMap<Class,ValueType>();

        MAPPINGS.put(Integer.class,ValueType.Number);
        MAPPINGS.put(Double.class,ValueType.Number);
        MAPPINGS.put(Float.class,ValueType.Number);
        MAPPINGS.put(Boolean.class,ValueType.Boolean);
        MAPPINGS.put(String.class,ValueType.String);
        MAPPINGS.put(Map.class, ValueType.Object);
        MAPPINGS.put(List.class, ValueType.Array);
    }

    /**
     * Get the ValueType for the given object.
     * @param object - object to get ValueType for
     * @return ValueType
     */
    public static ValueType fromObject(Object object) {
        // Null maps to Null; maps and lists map to Object and Array, and any other class absent
        // from MAPPINGS falls back to String.
        ValueType toReturn;
        if (object == null) {
            toReturn = ValueType.Null;
        } else {
            Class clazz = object.getClass();
            // For example, Integer gives Number and a HashMap gives Object.
            toReturn = MAPPINGS.containsKey(clazz) ? MAPPINGS.get(object.getClass())
                    : object instanceof Map ? ValueType.Object
                    : object instanceof List ? ValueType.Array : ValueType.String;
        }
        return toReturn;
    }

}
