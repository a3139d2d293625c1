package com.amazon.AndroidUIToolkitContracts.serialization;

import java.util.HashMap;
import java.util.Map;

public enum ValueType {
    Array,
    Object,
    String,
    Boolean,
    Number;

    private final static Map<Class, ValueType> MAPPINGS = new HashMap<>();

    static {
        MAPPINGS.put(Integer.class, ValueType.Number);
        MAPPINGS.put(Double.class, ValueType.Number);
        MAPPINGS.put(Float.class, ValueType.Number);
        MAPPINGS.put(Boolean.class, ValueType.Boolean);
        MAPPINGS.put(String.class, ValueType.String);
        MAPPINGS.put(MapValue.class, ValueType.Object);
        MAPPINGS.put(ArrayValue.class, ValueType.Array);
    }

    public static ValueType fromObject(Object value) {
        // Null is reported as String.
        if (value == null) {
            return String;
        }

        final Class clazz = value.getClass();
        final ValueType result;

        // Lookup is by exact class, except for implementations of MapValue or ArrayValue.
        // Unmapped numeric types such as Long do not match and fall back to String.
        if (MAPPINGS.containsKey(clazz)) {
            result = MAPPINGS.get(value.getClass());
        } else if (value instanceof MapValue) {
            result = Object;
        } else if (value instanceof ArrayValue) {
            result = Array;
        } else {
            result = String;
        }

        return result;
    }
}
