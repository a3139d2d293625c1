package com.amazon.uitoolkit.reactnative.marshalling;

import android.support.annotation.NonNull;

import com.amazon.AndroidUIToolkit.serialization.KeyedValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.uitoolkit.serialization.ArrayReaderCallback;
import com.amazon.uitoolkit.serialization.ObjectReaderCallback;
import com.amazon.uitoolkit.serialization.ReaderElement;
import com.amazon.uitoolkit.serialization.ValueType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Specialized helper classes that transform a {@link ReaderElement} into other
 * representations. TIM building blocks come from {@link KeyedValue} and {@link ArrayValue};
 * React Native bridge values are {@link WritableMap} and {@link WritableArray}.
 */
public final class ReaderElementMarshallingUtils {

    protected ReaderElementMarshallingUtils() { }

    /**
     * Build a {@link MapValue} from the given {@link ReaderElement}. Notice a
     * {@link MapValue} is a key-value mapping internal representation object (follows the structure
     * from a JSON object).
     *
     * @param readerElement {@link ReaderElement} to be transformed.
     * @return {@link MapValue} with the content available in the {@link ReaderElement}.
     * @throws IOException if an error with the serialization flow occurs.
     */
    public static MapValue toMapValue(@NonNull ReaderElement readerElement) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        // LinkedHashMap keeps fields in the order the reader reports them.
        readerElement.readObject(new MapValueConverterCallback(map));
        return KeyedValue.wrap(map);
    }

    /**
     * Build a {@link ArrayValue} from the given {@link ReaderElement}. Notice a
     * {@link ArrayValue} is a list representation object.
     *
     * @param readerElement {@link ReaderElement} to be transformed.
     * @return {@link ArrayValue} with the content available in the {@link ReaderElement}.
     * @throws IOException if an error with the serialization flow occurs.
     */
    public static ArrayValue toArrayValue(@NonNull ReaderElement readerElement) throws IOException {
        List<Object> list = new ArrayList<>();
        readerElement.readArray(new ArrayValueConverterCallback(list));
        // The list is filled by the callback before wrapping, including nested maps and arrays
        // already converted.
        return KeyedValue.wrap(list);
    }

    /**
     * Build a specialized React Native JavaScript representation based on the given
     * {@link ReaderElement}. We actually use the classes that get transformed from the RN
     * bridge to the JavaScript side. The representations are "WritableMap" or "WritableArray".
     *
     * @param valueType the definition of the {@link ReaderElement} value.
     * @param readerElement the {@link ReaderElement} to be transformed.
     * @return {@link Object} either a map, an array or a primitive value.
     */
    public static Object toReactNativeObject(@NonNull ValueType valueType,
                                             @NonNull ReaderElement readerElement) throws IOException {
        Object dto;
        switch (valueType) {
            case Object:
                dto = toReactNativeMap(readerElement);
                break;
            case Array:
                dto = toReactNativeArray(readerElement);
                break;
            default:
                // Any type other than Object or Array is returned as the raw primitive, not a
                // bridge value.
                dto = readerElement.getPrimitiveValue();
                break;
        }
        return dto;
    }

    /**
     * Build a {@link WritableMap} from the given {@link ReaderElement}. Notice a
     * {@link WritableMap} is a key-value mapping RN representation object.
     *
     * @param readerElement {@link ReaderElement} to be transformed.
     * @return {@link WritableMap} with the content available in the {@link ReaderElement}.
     * @throws IOException if an error with the serialization flow occurs.
     */
    public static WritableMap toReactNativeMap(@NonNull ReaderElement readerElement)
            throws IOException {
        WritableMap map = new WritableNativeMap();
        // Nested objects and arrays recurse through toReactNativeMap and toReactNativeArray, so
        // depth follows the input.
        readerElement.readObject(new WritableMapConverterCallback(map, readerElement));
        return map;
    }

    /**
     * Build a {@link WritableArray} from the given {@link ReaderElement}. Notice a
     * {@link WritableArray} is a list RN representation object.
     *
     * @param readerElement {@link ReaderElement} to be transformed.
     * @return {@link WritableArray} with the content available in the {@link ReaderElement}.
     * @throws IOException if an error with the serialization flow occurs.
     */
    public static WritableArray toReactNativeArray(@NonNull ReaderElement readerElement)
            throws IOException {
        WritableArray array = new WritableNativeArray();
        readerElement.readArray(new WritableArrayConverterCallback(array, readerElement));
        return array;
    }

    // Callback implementations.

    /**
     * Converts the {@link ReaderElement} content into a native JavaScript array-like
     * structure available in the RN Bridge Lang.
     *
     */
    private static class WritableArrayConverterCallback implements ArrayReaderCallback {

        private final WritableArray array;
        private final ReaderElement readerElement;

        public WritableArrayConverterCallback(WritableArray array, ReaderElement readerElement) {
            this.array = array;
            this.readerElement = readerElement;
        }

        @Override
        public void onRead(ValueType valueType, ReaderElement readerElement) throws IOException {
            // Types not listed here add nothing to the array.
            switch (valueType) {
                case Object:
                    array.pushMap(toReactNativeMap(readerElement));
                    break;
                case Array:
                    array.pushArray(toReactNativeArray(readerElement));
                    break;
                case Number:
                    putNumber(readerElement, array);
                    break;
                case Boolean:
                    array.pushBoolean(readerElement.getBoolean());
                    break;
                case String:
                    array.pushString(readerElement.getString());
                    break;
                case Null:
                    array.pushNull();
                    break;
            }
        }

        private static void putNumber(ReaderElement readerElement, WritableArray array) throws IOException{
            Object value = readerElement.getPrimitiveValue();
            // Only a Double keeps a fractional part; every other number is read back as an int.
            if (value instanceof Double) {
                array.pushDouble((double)value);
            }
            else {
                array.pushInt(readerElement.getInt());
            }
        }
    }

    /**
     * Converts the {@link ReaderElement} content into a native JavaScript map-like
     * structure available in the RN Bridge Lang.
     *
     */
    private static class WritableMapConverterCallback implements ObjectReaderCallback {

        private final WritableMap map;
        private final ReaderElement readerElement;

        public WritableMapConverterCallback(@NonNull WritableMap map,
                                            @NonNull ReaderElement readerElement) {
            this.map = map;
            this.readerElement = readerElement;
        }

        @Override
        public void onRead(String fieldName, ValueType valueType, ReaderElement readerElement) throws IOException {
            // Types not listed here leave the field out of the map.
            switch(valueType) {
                case Object:
                    map.putMap(fieldName, toReactNativeMap(readerElement));
                    break;
                case Array:
                    map.putArray(fieldName, toReactNativeArray(readerElement));
                    break;
                case Number:
                    putNumber(fieldName, readerElement, map);
                    break;
                case Boolean:
                    map.putBoolean(fieldName, readerElement.getBoolean());
                    break;
                case String:
                    map.putString(fieldName, readerElement.getString());
                    break;
                case Null:
                    map.putNull(fieldName);
                    break;
            }
        }

        @Override
        public void onComplete() throws IOException {}

        private static void putNumber(String fieldName, ReaderElement readerElement, WritableMap map) throws IOException {
            Object value = readerElement.getPrimitiveValue();
            // Same number rule as the array callback: non-Double numbers go through getInt.
            if (value instanceof Double) {
                map.putDouble(fieldName, (double)value);
            }
            else {
                map.putInt(fieldName, readerElement.getInt());
            }
        }
    }

    /**
     * Converts the {@link ReaderElement} content into a TIM-like array structure (list).
     */
    private static class ArrayValueConverterCallback implements ArrayReaderCallback {

        private final List list;

        public ArrayValueConverterCallback(List list) {
            this.list = list;
        }

        @Override
        public void onRead(ValueType valueType, ReaderElement readerElement) throws IOException {
            switch(valueType) {
                case Object:
                    list.add(toMapValue(readerElement));
                    break;
                case Array:
                    list.add(toArrayValue(readerElement));
                    break;
                default:
                    // Primitive values are stored unconverted, unlike the bridge callbacks.
                    list.add(readerElement.getPrimitiveValue());
                    break;
            }
        }
    }

    /**
     * Converts the {@link ReaderElement} content into a TIM-like map structure.
     */
    private static class MapValueConverterCallback implements ObjectReaderCallback {

        private final Map<String, Object> map;

        public MapValueConverterCallback(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        public void onRead(String fieldName, ValueType valueType,
                           ReaderElement readerElement) throws IOException {
            switch (valueType) {
                case Object:
                    map.put(fieldName, toMapValue(readerElement));
                    break;
                case Array:
                    map.put(fieldName, toArrayValue(readerElement));
                    break;
                default:
                    // Nested structures become MapValue or ArrayValue; everything else keeps the
                    // reader's primitive value.
                    map.put(fieldName, readerElement.getPrimitiveValue());
                    break;
            }
        }

        @Override
        public void onComplete() throws IOException {}
    }
}
