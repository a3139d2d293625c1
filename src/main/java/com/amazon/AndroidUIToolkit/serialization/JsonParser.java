/*
 * Reads JSON from a byte stream or a Reader in one of two ways: streaming, where each entry of one
 * array or object level is handed to a callback, or eagerly, where getValue builds nested
 * ArrayValue and MapValue trees through KeyedValue.wrap. Each static entry point wraps its input
 * in a new parser around one JsonReader. Streaming reads share one JsonReaderElement per level,
 * which records whether the callback consumed the current value. After each callback the loop
 * calls complete(), which skips an unconsumed value so the reader stays on the next entry. Nested
 * reads through the element recurse into the same parser and reader.
 */
package com.amazon.AndroidUIToolkit.serialization;

import android.util.JsonReader;
import android.util.JsonToken;

import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;
import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class JsonParser {

    private JsonReader reader = null;

    public JsonParser(InputStream inputStream) {
        // Bytes are decoded explicitly as UTF-8 and buffered, while the Reader constructor uses
        // its source unchanged.
        this.reader = new JsonReader(new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8)));
    }

    public JsonParser(Reader source) {
        this.reader = new JsonReader(source);
    }

    public static void readArray(Reader reader, ArrayReaderCallback callback) throws IOException {
        JsonParser jsonParser = new JsonParser(reader);
        jsonParser.readArrayInstance(callback);
    }

    public static void readObject(Reader reader, ObjectReaderCallback callback) throws IOException {
        JsonParser jsonParser = new JsonParser(reader);
        jsonParser.readObjectInstance(callback);
    }

    public static void readArray(InputStream stream, ArrayReaderCallback callback) throws IOException {
        JsonParser jsonParser = new JsonParser(stream);
        jsonParser.readArrayInstance(callback);
    }

    public static void readObject(InputStream stream, ObjectReaderCallback callback) throws IOException {
        JsonParser jsonParser = new JsonParser(stream);
        jsonParser.readObjectInstance(callback);
    }

    public static Object getValue(Reader reader) throws IOException {
        JsonParser jsonParser = new JsonParser(reader);
        return jsonParser.getValue();
    }

    public static Object getValue(InputStream stream) throws IOException {
        JsonParser jsonParser = new JsonParser(stream);
        return jsonParser.getValue();
    }

    private void readArrayInstance(ArrayReaderCallback callback) throws IOException {
        // When the next token does not begin an array, nothing is consumed and the callback is
        // never called; a caller's complete() then skips the value.
        if (getValueType() == ValueType.Array) {
            reader.beginArray();
            JsonReaderElement element = new JsonReaderElement(this);
            while (reader.hasNext()) {
                // The callback receives the peeked type before it reads anything, so it can choose
                // the matching getter on the element.
                callback.onRead(getValueType(), element);
                // Needed after every callback: without it an ignored value would stay in the
                // reader, and the next hasNext or type check would see that value instead of the
                // next entry.
                element.complete();
            }
            reader.endArray();
        }
    }

    private void readObjectInstance(ObjectReaderCallback callback) throws IOException {
        if (getValueType() == ValueType.Object) {
            reader.beginObject();
            JsonReaderElement element = new JsonReaderElement(this);
            // Starts empty so an error on the first entry names no previous element.
            String name = "";
            while (reader.hasNext()) {
                // Catches a callback that read past its own value, leaving the reader off a name;
                // the message gives the last name read to help locate it.
                if (reader.peek() != JsonToken.NAME) {
                    throw new IllegalStateException("Expected a json token of name, instead got " + reader.peek().toString() + " - last element processed was " + name);
                }
                name = reader.nextName();
                callback.onRead(name, getValueType(), element);
                element.complete();
            }
            // onComplete runs only for objects, after every entry and before the closing brace is
            // consumed; a non-object input skips it too.
            callback.onComplete();
            reader.endObject();
        }
    }

    private Object getValue() throws IOException {

        // JSON null, and any token not matched below, such as an end of array, give null; only
        // null itself is consumed.
        Object value = null;
        JsonToken token = reader.peek();
        if (token.compareTo(JsonToken.NULL) == 0) {
            reader.nextNull();
        }
        else if (token.compareTo(JsonToken.BOOLEAN) == 0) {
            value = reader.nextBoolean();
        }
        else if (token.compareTo(JsonToken.NUMBER) == 0) {

            // Numbers that contain a '.' or are not whole ints become Double, and all others
            // become Integer. For example, "3.0" gives 3.0, "3" and "1e5" give ints, and a value
            // outside int range gives a Double.
            String valueStr = reader.nextString();
            double number = Double.parseDouble(valueStr);
            value = (valueStr.contains(".") || number != (int) number) ? (Object) number : (Object) (int) number;
        }
        else if (token.compareTo(JsonToken.STRING) == 0) {
            value = reader.nextString();
        }
        else if (token.compareTo(JsonToken.BEGIN_ARRAY) == 0) {

            // Each entry recurses through getValue, so nested arrays and objects become wrapped
            // values to any depth.
            reader.beginArray();
            ArrayList<Object> values = new ArrayList<>();
            while (reader.hasNext()) {
                values.add(getValue());
            }
            reader.endArray();
            value = KeyedValue.wrap(values);
        }
        else if (token.compareTo(JsonToken.BEGIN_OBJECT) == 0) {

            reader.beginObject();
            // Insertion order keeps keys in source order for later writeToStream output; a
            // duplicate key keeps its first position but the last value.
            HashMap<String, Object> values = new LinkedHashMap<String, Object>();

            while (reader.hasNext()) {
                String currentName = reader.nextName();
                values.put(currentName, getValue());
            }
            reader.endObject();
            value = KeyedValue.wrap(values);
        }

        return value;
    }

    private ValueType getValueType() throws IOException {

        JsonToken token = reader.peek();
        // JSON null and every other unmatched token report as String.
        return (token.compareTo(JsonToken.BOOLEAN) == 0) ? ValueType.Boolean :
               (token.compareTo(JsonToken.NUMBER) == 0) ? ValueType.Number :
               (token.compareTo(JsonToken.STRING) == 0) ? ValueType.String :
               (token.compareTo(JsonToken.BEGIN_ARRAY) == 0) ? ValueType.Array :
               (token.compareTo(JsonToken.BEGIN_OBJECT) == 0) ? ValueType.Object :
               ValueType.String;
    }

    static class JsonReaderElement implements ReaderElement {

        /**
         * The parser, not the JsonReader, so nested reads can reuse readArrayInstance and
         * readObjectInstance.
         */
        private JsonParser reader;
        /**
         * True once a getter or nested read has consumed the current value; complete() resets it
         * for the next entry.
         */
        private Boolean processedObject;

        public JsonReaderElement(JsonParser reader) {
            this.reader = reader;
            processedObject = false;
        }

        public void complete() throws IOException {
            if (!processedObject) {
                // skipValue drops a whole value, including all nested arrays and objects.
                reader.reader.skipValue();
            }
            processedObject = false;
        }

        @Override
        public void readArray(ArrayReaderCallback callback) throws IOException {
            // The flag is set before reading, so if the read throws, complete() will not try to
            // skip the value again. A value that is not an array is left for complete() to skip.
            processedObject = reader.getValueType() == ValueType.Array;
            reader.readArrayInstance(callback);
        }

        @Override
        public void readObject(ObjectReaderCallback callback) throws IOException {
            // A non-object leaves the flag false, and readObjectInstance then reads nothing, so
            // complete() skips it.
            processedObject = reader.getValueType() == ValueType.Object;
            reader.readObjectInstance(callback);
        }

        @Override
        public Object getValue() throws IOException {
            // Set before reading, as in readArray, so a failed read is not skipped a second time.
            processedObject = true;
            return reader.getValue();
        }

        @Override
        public String getString() throws IOException {
            processedObject = true;
            return reader.reader.nextString();
        }

        @Override
        public boolean getBoolean() throws IOException {
            processedObject = true;
            return reader.reader.nextBoolean();
        }

        @Override
        public double getDouble() throws IOException {

            processedObject = true;
            // Unlike getValue's number rule, this reads the token directly through the JsonReader.
            return reader.reader.nextDouble();
        }

        @Override
        public int getInt() throws IOException {

            processedObject = true;
            // The JsonReader throws if the number cannot be represented exactly as an int, for
            // example 3.5.
            return reader.reader.nextInt();
        }

        @Override
        public ArrayValue getArray() throws IOException {
            processedObject = true;
            // The cast throws ClassCastException when the value is a scalar or an object; a JSON
            // null gives null.
            return (ArrayValue) reader.getValue();
        }

        @Override
        public MapValue getMap() throws IOException {
            processedObject = true;
            // Same as getArray: a non-object value fails the cast and a JSON null returns null.
            return (MapValue) reader.getValue();
        }
    }

}
