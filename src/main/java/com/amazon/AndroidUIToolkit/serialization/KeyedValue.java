package com.amazon.AndroidUIToolkit.serialization;

import android.util.JsonWriter;
import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read view over values parsed by JsonParser. The typed getters substitute defaults instead of
 * throwing on a type mismatch.
 */
public abstract class KeyedValue<K> {

    interface DefaultValue<V> {
        V getDefault(Object o);
    }

    private static final DefaultValue<Integer> defaultInteger =
            new DefaultValue<Integer>() {
                @Override
                public Integer getDefault(Object o) {
                    // Only an actual Integer passes. A Double such as 2.0 is not converted and
                    // yields 0.
                    if (o != null && Integer.class.isAssignableFrom(o.getClass()))
                        return (Integer) o;
                    else
                        Logs.d(getClass(), "Expected Integer but didn't find one, returning 0 instead. Did you mean to get a different type?");
                    return 0;
                }
            };

    private static final DefaultValue<Double> defaultDouble =
            new DefaultValue<Double>() {
                @Override
                public Double getDefault(Object o) {
                    if (o != null && Double.class.isAssignableFrom(o.getClass()))
                        return (Double) o;
                    else
                        Logs.d(getClass(), "Expected Double but didn't find one, returning 0.0 instead. Did you mean to get a different type?");
                    return 0.0;
                }
            };

    private static final DefaultValue<String> defaultString =
            new DefaultValue<String>() {
                @Override
                public String getDefault(Object o) {
                    // Any non-null value is turned into text through toString(). For example, an
                    // Integer 5 gives "5".
                    return o != null ? o.toString() : null;
                }
            };

    private static final DefaultValue<Boolean> defaultBoolean =
            new DefaultValue<Boolean>() {
                @Override
                public Boolean getDefault(Object o) {
                    // Any value that is not a Boolean, including the string "true", yields false.
                    return false;
                }
            };

    public abstract Object get(K k);

    public abstract boolean isEmpty();

    public abstract int size();

    private <V> V getValue(K k, Class<V> clazz, DefaultValue<V> def) {
        Object o = get(k);
        return convertValue(o,clazz,def);
    }

    private static <V> V convertValue(Object o, Class<V> clazz, DefaultValue<V> def) {
        // A value already of the requested type is returned unchanged. The default handler is
        // consulted only for null values or other types.
        if (o == null || !clazz.isAssignableFrom(o.getClass())) {
            // A null handler means the result is null, which is what the array and map conversions
            // rely on.
            o = def == null? null : def.getDefault(o);
        }
        return (V) o;
    }

    /**
     * Converts provided object to an int safely
     * Returns 0 and logs if not an Integer
     *
     * @param o object to convert to int
     *
     * @return converted int or 0 (with log) on failure
     */
    static int convertInt(Object o){
        return convertValue(o,Integer.class,defaultInteger);
    }

    /**
     * Converts provided object to an String safely
     *
     * @param o object to convert to String
     *
     * @return the String, the object's toString() if it is not a String, or null if it is null
     */
    static String convertString(Object o){
        return convertValue(o,String.class,defaultString);
    }

    /**
     * Converts provided object to an double safely
     * Returns 0.0 and logs if not an Double
     *
     * @param o object to convert to double
     *
     * @return converted double or 0.0 (with log) on failure
     */
    static double convertDouble(Object o){
        return convertValue(o,Double.class,defaultDouble);
    }

    /**
     * Converts provided object to an boolean safely
     * Returns false if not an Boolean
     *
     * @param o object to convert to boolean
     *
     * @return converted boolean or false on failure
     */
    static boolean convertBoolean(Object o){
        return convertValue(o,Boolean.class,defaultBoolean);
    }

    /**
     * Converts provided object to an ArrayValue safely
     *
     * @param o object to convert to ArrayValue
     *
     * @return converted ArrayValue or null on failure
     */
    static ArrayValue convertArray(Object o){
        return convertValue(o,ArrayValue.class,null);
    }

    /**
     * Converts provided object to an MapValue safely
     *
     * @param o object to convert to MapValue
     *
     * @return converted MapValue or null on failure
     */
    static MapValue convertMap(Object o){
        return convertValue(o,MapValue.class,null);
    }

    public static ArrayValue wrap(List<Object> objects) {
        return new ArrayValueImpl(objects);
    }

    public static MapValue wrap(Map<String, Object> objects) {
        return new MapValueImpl(objects);
    }

    public Object getValue(K key) {
        return get(key);
    }

    /**
     * Returns the Integer value for the provided key, or 0 if not found
     *
     *
     * @param key of value to retrieve
     *
     * @return Integer value retrieved
     */
    public int getInt(K key) {
        return getValue(key, Integer.class, defaultInteger);
    }

    /**
     * Returns the String value for the provided key, or null if not found
     *
     *
     * @param key of value to retrieve
     *
     * @return String value retrieved
     */
    public String getString(K key) {
        return getValue(key, String.class, defaultString);
    }

    /**
     * Returns the Double value for the provided key, or 0.0 if not found
     *
     *
     * @param key of value to retrieve
     *
     * @return Double value retrieved
     */
    public double getDouble(K key) {
        return getValue(key, Double.class, defaultDouble);
    }

    /**
     * Returns the Boolean value for the provided key, or false if not found
     *
     *
     * @param key of value to retrieve
     *
     * @return Boolean value retrieved
     */
    public boolean getBool(K key) {
        // Auto-unboxing is safe here because defaultBoolean never returns null.
        return getValue(key, Boolean.class, defaultBoolean);
    }

    /**
     * Returns the ArrayValue value for the provided key, or null if not found
     *
     *
     * @param key of value to retrieve
     *
     * @return ArrayValue value retrieved
     */
    public ArrayValue getArray(K key) {
        return getValue(key, ArrayValue.class, null);
    }

    /**
     * Returns the MapValue value for the provided key, or null if not found
     *
     *
     * @param key of value to retrieve
     *
     * @return MapValue value retrieved
     */
    public MapValue getObject(K key) { return getValue(key, MapValue.class, null); }

    static class ArrayValueImpl extends KeyedValue<Integer> implements ArrayValue {

        private final List<Object> items;

        public ArrayValueImpl(List<Object> items) {
            this.items = items;
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public Object get(Integer integer) {
            // This is a plain List.get, so an index outside 0..size()-1 throws instead of
            // returning a default.
            return items.get(integer);
        }

        @Override
        public Object[] toArray() {
            return items.toArray();
        }

        @Override
        public <T> T[] toArray(T[] ts) {
            return items.toArray(ts);
        }

        @Override
        public void writeToStream(JsonWriter writer) throws IOException {
            writer.beginArray();
            for (int i = 0; i < items.size(); ++i) {
                Object obj = items.get(i);
                // Elements of any type not listed are skipped, so the written array can be shorter
                // than items. A null element is also skipped.
                if (obj instanceof ArrayValue) {
                    ((ArrayValue) obj).writeToStream(writer);
                }
                else if (obj instanceof MapValue) {
                    ((MapValue) obj).writeToStream(writer);
                }
                else if (obj instanceof String) {
                    writer.value((String) obj);
                }
                else if (obj instanceof Integer) {
                    writer.value((Integer) obj);
                }
                else if (obj instanceof Number) {
                    writer.value((Number) obj);
                }
                else if (obj instanceof Boolean) {
                    writer.value((Boolean) obj);
                }
            }
            writer.endArray();
        }

        @Override
        public Iterator<Object> iterator() {
            return items.iterator();
        }

    }

    static class MapValueImpl extends KeyedValue<String> implements MapValue {

        private final Map<String, Object> items;

        public MapValueImpl(Map<String, Object> items) {
            this.items = items;
        }

        @Override
        public Iterator iterator() {
            return items.keySet().iterator();
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public Object get(String s) {
            return items.get(s);
        }

        @Override
        public Set<String> keySet() {
            return items.keySet();
        }

        @Override
        public boolean contains(String s) {
            return items.containsKey(s);
        }

        @Override
        public void writeToStream(JsonWriter writer) throws IOException {
            writer.beginObject();
            for (String s : items.keySet()) {
                Object obj = items.get(s);
                writer.name(s);
                if (obj instanceof ArrayValue) {
                    ((ArrayValue) obj).writeToStream(writer);
                }
                else if (obj instanceof MapValue) {
                    ((MapValue) obj).writeToStream(writer);
                }
                else if (obj instanceof String) {
                    writer.value((String) obj);
                }
                else if (obj instanceof Integer) {
                    writer.value((Integer) obj);
                }
                else if (obj instanceof Number) {
                    writer.value((Number) obj);
                }
                else if (obj instanceof Boolean) {
                    writer.value((Boolean) obj);
                }
                else if (obj == null) {
                    // a name must always be followed by a value
                    writer.nullValue();
                }
            }
            writer.endObject();
        }

        @Override
        public String toString() {
            String retVal;
            try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The encoding is stated explicitly, so the decoding below matches it.
            OutputStreamWriter osw = new OutputStreamWriter(stream, "UTF-8");
            JsonWriter writer = new JsonWriter(osw);
            this.writeToStream(writer);
            // Flushing is required because OutputStreamWriter buffers. Without it, the stream
            // could be missing output.
            writer.flush();
            retVal = stream.toString("UTF-8");
            }
            catch (IOException e) {
                Log.e("AndroidUIToolkit", "", e);
                // An encoding or write failure is logged and returned as null instead of thrown.
                retVal = null;
            }
            return retVal;
        }
    }
}
