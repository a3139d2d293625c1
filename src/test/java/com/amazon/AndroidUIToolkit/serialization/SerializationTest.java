/*
 * Round-trips one document through both the JSON and the binary serializers, and checks readers
 * and writers on edge cases. writeDocument and assertDocument form a pair: every writer from
 * createObject gets the same members, and whatever the matching parser returns must pass the same
 * assertions, which holds both formats to identical content. The other tests cover the streaming
 * readObject callbacks, KeyedValue wrapping plain maps and lists as MapValue and ArrayValue,
 * ValueType classification, JSON number forms and the binary builder's length limit.
 */
package com.amazon.AndroidUIToolkit.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayWriter;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectWriter;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

    /** A document with every kind of value: {"name","kind" key,"count","price","open","tags":[],"empty":{},"menu":{...}}. */
    private static void writeDocument(ObjectWriter writer) throws IOException {
        // Each add returns the writer, so members chain. "kind" is written with addKey, yet
        // assertDocument reads it back with getString like the other strings.
        writer.addValue("name", "Spice Garden").addKey("kind", "restaurant").addValue("count", 300)
                .addValue("price", 12.5).addValue("open", true);
        // beginArray and beginObject return child writers; each child is closed with end() before
        // the parent is written to again, keeping the nesting balanced.
        ArrayWriter tags = writer.beginArray("tags");
        // A string and a negative integer in one array check mixed element types and signed
        // numbers.
        tags.addValue("veg").addValue(-7);
        tags.end();
        // An object with no members, read back as an empty key set.
        writer.beginObject("empty").end();
        ObjectWriter menu = writer.beginObject("menu");
        menu.addValue("dish", "Idli");
        menu.end();
        // The root is closed last, after every child writer has been ended.
        writer.end();
    }

    private static void assertDocument(MapValue document) {
        assertEquals("Spice Garden", document.getString("name"));
        assertEquals("restaurant", document.getString("kind"));
        assertEquals(300, document.getInt("count"));
        // A delta of 0 demands an exact double match for 12.5.
        assertEquals(12.5, document.getDouble("price"), 0);
        assertEquals(true, document.getBool("open"));
        assertEquals(List.of("veg", -7), List.of(document.getArray("tags").getString(0), document.getArray("tags").getInt(1)));
        assertEquals(0, document.getObject("empty").keySet().size());
        assertEquals("Idli", document.getObject("menu").getString("dish"));
    }

    @Test
    public void jsonAndBinaryDocumentsRoundTrip() throws Exception {
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        writeDocument(JsonBuilder.createObject(json));
        // The parser returns the root as a general value; it is cast to MapValue because the
        // document's root is an object.
        assertDocument((MapValue) JsonParser.getValue(new ByteArrayInputStream(json.toByteArray())));

        ByteArrayOutputStream binary = new ByteArrayOutputStream();
        writeDocument(BinaryBuilder.createObject(binary));
        assertDocument((MapValue) BinaryParser.getValue(new ByteArrayInputStream(binary.toByteArray())));

        // Read member by member, each member taken whole, the members after a container are still delivered.
        final Map<String, Object> members = new HashMap<>();
        // readObject calls onRead once per top-level member. element.getValue() takes the whole
        // member, nested containers included, and the collected map is wrapped so the same
        // assertions apply. Passing them shows that reading resumes after tags, empty and menu.
        BinaryParser.readObject(new ByteArrayInputStream(binary.toByteArray()), new ObjectReaderCallback() {
            @Override
            public void onRead(String key, ValueType type, ReaderElement element) throws IOException {
                members.put(key, element.getValue());
            }

            @Override
            public void onComplete() {
            }
        });
        assertDocument(KeyedValue.wrap(members));

        // The documented example {"s":"hello","i":300}.
        ByteArrayOutputStream example = new ByteArrayOutputStream();
        BinaryBuilder.createObject(example).addValue("s", "hello").addValue("i", 300).end();
        // The builder's output is compared byte for byte with a fixed sequence, pinning the binary
        // layout itself rather than only its round trip.
        assertArrayEquals(new byte[]{0x41, 0x5a, 0x01, 0x20, 0x17, 0x73, 0x06, 0x53, 0x68, 0x65, 0x6c, 0x6c, 0x6f,
                0x17, 0x69, 0x16, 0x24, 0x01, 0x2c, 0x00}, example.toByteArray());
    }

    @Test
    public void wrappedValuesKnowTheirTypes() throws Exception {
        // KeyedValue.wrap of a map gives a MapValue. ValueType.fromObject classifies wrapped
        // containers and plain numbers; index 1 is the 2.5 element.
        MapValue map = KeyedValue.wrap(new HashMap<String, Object>());
        ArrayValue array = (ArrayValue) JsonParser.getValue(new ByteArrayInputStream("[1, 2.5]".getBytes(StandardCharsets.UTF_8)));
        assertEquals(ValueType.Object, ValueType.fromObject(map));
        assertEquals(ValueType.Array, ValueType.fromObject(array));
        assertEquals(ValueType.Number, ValueType.fromObject(array.getValue(1)));
    }

    /** Reads every member's key, reading each object member as if it were an array. */
    private static List<String> keysReadingObjectsAsArrays(boolean json, byte[] document) throws IOException {
        final List<String> keys = new ArrayList<>();
        ObjectReaderCallback callback = new ObjectReaderCallback() {
            @Override
            public void onRead(String key, ValueType type, ReaderElement element) throws IOException {
                keys.add(key);
                // For the object members, empty and menu, the callback asks for an array reader, a
                // mismatch the parser must skip past. The tags array is never read at all, so both
                // unread and mismatched members are exercised.
                if (type == ValueType.Object) {
                    element.readArray(new ArrayReaderCallback() {
                        @Override
                        public void onRead(ValueType type, ReaderElement element) {
                        }
                    });
                }
            }

            @Override
            public void onComplete() {
            }
        };
        // The same callback runs against either parser, so both formats must report the same keys.
        if (json) {
            JsonParser.readObject(new ByteArrayInputStream(document), callback);
        } else {
            BinaryParser.readObject(new ByteArrayInputStream(document), callback);
        }
        return keys;
    }

    @Test
    public void readersKeepTheirPlaceOnPlainInput() throws Exception {
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        writeDocument(JsonBuilder.createObject(json));
        ByteArrayOutputStream binary = new ByteArrayOutputStream();
        writeDocument(BinaryBuilder.createObject(binary));

        // A member that is not what the callback asks for is skipped, and the members after it are read.
        List<String> keys = Arrays.asList("name", "kind", "count", "price", "open", "tags", "empty", "menu");
        // The expected list is writeDocument's full member order, so a reader that lost its place
        // after a skipped container would return fewer or different keys.
        assertEquals(keys, keysReadingObjectsAsArrays(true, json.toByteArray()));
        assertEquals(keys, keysReadingObjectsAsArrays(false, binary.toByteArray()));

        // A stream that hands over one byte per read, as a network stream may.
        InputStream trickle = new FilterInputStream(new ByteArrayInputStream(binary.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // FilterInputStream's read(byte[]) delegates to this three-argument read, so
                // capping len at 1 forces the parser to assemble every value from one-byte short
                // reads.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertDocument((MapValue) BinaryParser.getValue(trickle));

        // Exponents and numbers past int range, such as a time in milliseconds.
        MapValue numbers = (MapValue) JsonParser.getValue(new ByteArrayInputStream(
                "{\"at\": 1700000000000, \"e\": 1.5e3}".getBytes(StandardCharsets.UTF_8)));
        // 1700000000000 is far beyond int's maximum of 2147483647 but survives as a double. The
        // exponent form 1.5e3 parses to 1500.0.
        assertEquals(1700000000000.0, numbers.getDouble("at"), 0);
        assertEquals(1500.0, numbers.getDouble("e"), 0);
    }

    @Test
    public void writersKeepEveryValueOrRefuse() throws Exception {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("at", 1700000000000L);
        values.put("items", KeyedValue.wrap(new ArrayList<Object>(Arrays.asList(2.5f, 3L))));
        // The LinkedHashMap keeps insertion order in the output. The long prints all its digits,
        // the float 2.5f prints as 2.5 and 3L prints as 3, with no spaces anywhere.
        assertEquals("{\"at\":1700000000000,\"items\":[2.5,3]}", KeyedValue.wrap(values).toString());

        // 4096 'a' characters encode as 4096 UTF-8 bytes. addValue must throw an IOException whose
        // message names that length, and fail() is reached only if no exception is thrown.
        char[] longText = new char[4096];
        Arrays.fill(longText, 'a');
        try {
            BinaryBuilder.createObject(new ByteArrayOutputStream()).addValue("note", new String(longText));
            fail("A string of 4096 bytes does not fit the binary length header");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("4096"));
        }
    }
}
