package com.amazon.AndroidUIToolkit.serialization;

import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Variant reader for the binary serialization format
 */
public final class BinaryParser {

    /**
     * Reads an array from the stream, calling back for each of its elements
     * @param stream the input stream to read an array from
     * @param callback A callback delegate with the callback methods
     * @throws IOException
     */
    public static void readArray(InputStream stream,  ArrayReaderCallback callback) throws IOException {
        BinaryParser reader = new BinaryParser(stream);
        reader.readArrayInstance(callback);
    }

    /**
     * Reads an object from the stream, calling back for each of its members
     * @param stream the input stream to read an object from
     * @param callback A callback delegate with the callback methods
     * @throws IOException
     */
    public static void readObject(InputStream stream, ObjectReaderCallback callback) throws IOException {
        BinaryParser reader = new BinaryParser(stream);
        reader.readObjectInstance(callback);
    }

    /**
     * Parse a single value from the stream
     * @param stream the input stream to read a value from
     * @return a value from the stream
     * @throws IOException
     */
    public static Object getValue(InputStream stream) throws IOException {
        BinaryParser reader = new BinaryParser(stream);
        return reader.read() ? reader.getValue() : null;
    }

    /**
     * Private constructor, only used through public static methods
     *
     * @param stream the stream to read from
     * @throws IOException
     */
    private BinaryParser(InputStream stream) throws IOException {
        this.stream = stream;
        nametable = new ArrayList<>();
        codingExtra = -1;
        beforeStream = true;

        byte[] magic = new byte[3];
        // A stream that ends before the three magic bytes, or a wrong magic, sets eof, so every
        // later read returns nothing instead of throwing.
        if (readFully(magic, 0, 3) < 3 || magic[0] != 'A' || magic[1] != 'Z') {
            // Invalid magic, so we're already in EOF
            eof = true;
        } else {
            streamVersion = magic[2];
        }
    }

    private void readArrayInstance(ArrayReaderCallback callback) throws IOException {
        // Advance as needed
        if (beforeStream && !read()) {
            return;
        }

        // Needs to be called when on BEGIN array
        if (getValueType() != ValueType.Array) {
            return;
        }

        BinaryReaderElement element = new BinaryReaderElement(this);
        // A header of exactly 0 is the END marker that stops this level.
        while (read() && this.codingWhole != BinaryCoding.BeginEnd.getId()) {
            callback.onRead(getValueType(), element);
            element.complete();
        }
    }

    private void readObjectInstance(ObjectReaderCallback callback) throws IOException {
        // Advance as needed
        if (beforeStream && !read()) {
            return;
        }

        // Needs to be called when on BEGIN object
        if (getValueType() != ValueType.Object) {
            return;
        }

        BinaryReaderElement element = new BinaryReaderElement(this);
        while (read() && this.codingWhole != BinaryCoding.BeginEnd.getId()) {
            // The name comes from the KeyValue that preceded this value.
            callback.onRead(getName(), getValueType(), element);
            element.complete();
        }

        // Only the object reader calls onComplete; arrays have no completion callback.
        callback.onComplete();
    }

    private ArrayValue getArray() throws IOException {
        // Only the array begin header 0x10 is accepted here.
        if (this.codingWhole != 0x10) {
            // This should never happen, but protecting against a bad writer
            return null;
        }

        ArrayList<Object> values = new ArrayList<>();
        // getValue on a nested begin consumes that level up to its END, keeping the cursor
        // aligned.
        while (read() && this.codingWhole != BinaryCoding.BeginEnd.getId()) {
            values.add(getValue());
        }

        return KeyedValue.wrap(values);
    }

    private MapValue getObjectMap() throws IOException {
        if (this.codingWhole != 0x20) {
            // This should never happen, but protecting against a bad writer
            return null;
        }

        // A linked map keeps members in stream order; a repeated name keeps the last value.
        HashMap<String,Object> values = new LinkedHashMap<>();
        while (read() && this.codingWhole != BinaryCoding.BeginEnd.getId()) {
            values.put(this.currentName, getValue());
        }

        return KeyedValue.wrap(values);
    }

    private Object getValue() throws IOException {
        if (this.valueType == ValueType.String || this.valueType == ValueType.Number || this.valueType == ValueType.Boolean) {
            return this.currentValue;
        }

        if (this.valueType == ValueType.Object) {
            return getObjectMap();
        }

        if (this.valueType == ValueType.Array) {
            return getArray();
        }

        return null;
    }

    private boolean readUntilEnd() throws IOException {
        // Read up until we hit the "END" for this current element
        while (read() && this.codingWhole != BinaryCoding.BeginEnd.getId()) {
            // Dive in one level if needed
            if (this.coding == BinaryCoding.BeginEnd) {
                // Nested levels are skipped recursively so their END markers do not end this level
                // early.
                readUntilEnd();
            }
        }

        // Don't advance cursor any further, but let them read the next object
        return !this.eof;
    }

    /**
     * Read the next item off the stream
     * @return true if we are now on a valid item or END marker, false if we reached the end of the
     * stream and have nothing more to read.
     * @throws IOException Something bad went wrong with the stream
     */
    private boolean read() throws IOException {
        // Clears the flag so later readArrayInstance calls do not advance again.
        beforeStream = false;

        // Go through multiple codings to see if we hit something we can resolve
        while (nextCoding()) {
            // This is for the Nametable
            if (this.coding == BinaryCoding.NametableEntry) {
                // Nametable entries are consumed silently and the loop moves to the next real
                // item.
                String name = readString();
                nametable.add(name);
                continue;
            }

            // This is array/object BEGIN or END
            if (this.coding == BinaryCoding.BeginEnd) {
                // Any other BeginEnd header falls through and is treated like END.
                switch (this.codingWhole) {
                    case 0:
                        // This is just the END event
                        break;
                    case 0x10:
                        this.valueType = ValueType.Array;
                        return true;
                    case 0x20:
                        this.valueType = ValueType.Object;
                        return true;
                }

                // Callers check codingWhole to detect the END
                return true;
            }

            // This is a nametable lookup for a key's name
            if (this.coding == BinaryCoding.KeyValue) {
                // Find the key name and grab it from the nametable
                String name;
                int index;
                if (this.codingHasMore) {
                    index = this.stream.read();
                    if (index < 0) {
                        this.eof = true;
                        return false;
                    }

                    // The long form puts the high bits from codingExtra above the next byte, e.g.
                    // 0x16, 0x02 gives index 258.
                    index = this.codingExtra | index;
                } else {
                    // Short form: the nibble was stored shifted left by 8, so shifting back by 8
                    // gives 0 to 15.
                    index = this.codingExtra >> 8;
                }

                name = lookupName(index);

                // Now loop around till we get the valid value
                if (read()) {
                    this.currentName = name;
                    return true;
                }

                // This is the end if we couldn't resolve its value
                return false;
            }

            // This must be a value type. Read the value in.
            return fetchValue();
        }

        // We reached an end
        return false;
    }

    private boolean fetchValue() throws IOException {
        this.currentValue = null;
        this.currentName = null;

        if (this.coding == BinaryCoding.String) {
            this.valueType = ValueType.String;
            this.currentValue = readString();

            if (eof) {
                return false;
            }

            return true;
        } else if (this.coding == BinaryCoding.KeyValue) {
            int index = this.stream.read();
            if (index < 0) {
                this.eof = true;
                return false;
            }
            this.valueType = ValueType.String;
            this.currentValue = lookupName(index);
            return true;
        } else if (this.coding == BinaryCoding.Number) {
            int precision = this.codingExtra >> 8;

            // Find out what precision this is at
            if (precision <= 4) {
                // Make sure everything is zeroed
                byte[] bytes = new byte[4];
                bytes[0] = bytes[1] = bytes[2] = bytes[3] = 0;

                // Integers were written with leading zero bytes dropped, so they are right-aligned
                // in four zeroed bytes.
                if (readFully(bytes, 4 - precision, precision) < precision) {
                    eof = true;
                    return false;
                }

                this.valueType = ValueType.Number;
                this.currentValue = ByteBuffer.wrap(bytes).getInt();
                return true;
            } else if (precision == 8) {
                byte[] bytes = new byte[8];

                if (readFully(bytes, 0, 8) < 8) {
                    eof = true;
                    return false;
                }

                this.valueType = ValueType.Number;
                this.currentValue = ByteBuffer.wrap(bytes).getDouble();
                return true;
            } else if (precision == 9) {
                byte[] bytes = new byte[4];

                if (readFully(bytes, 0, 4) < 4) {
                    eof = true;
                    return false;
                }

                this.valueType = ValueType.Number;
                // Going through the float's text gives the double the writer compared against,
                // e.g. 0.5f reads back as 0.5, not a widened binary value.
                this.currentValue = Double.parseDouble(((Float)ByteBuffer.wrap(bytes).getFloat()).toString());
                return true;
            }

        } else if (this.coding == BinaryCoding.Boolean) {
            this.valueType = ValueType.Boolean;
            this.currentValue = this.codingExtra != 0;
            return true;
        }

        // Reached for unknown codings and Number precisions 5 to 7.
        throw new InvalidObjectException("Unexpected value type");
    }

    private String lookupName(int index) throws IOException {
        if (index < 0 || index >= nametable.size()) {
            throw new InvalidObjectException("Unknown nametable index");
        }

        return nametable.get(index);
    }

    private String readString() throws IOException {
        // Just read the byte data
        int length;
        // Same short and long length forms as KeyValue indices.
        if (this.codingHasMore) {
            length = this.stream.read();
            length = this.codingExtra | length;
        } else {
            length = this.codingExtra >> 8;
        }

        // Read in the raw data
        byte[] bytes = new byte[length];
        // Fewer bytes than the length means the stream ended.
        if (readFully(bytes, 0, length) < length) {
            // No more to read
            this.eof = true;
            return null;
        }

        // Read it as a string
        return new String(bytes, "UTF-8");
    }

    /**
     * Reads until length bytes are in or the stream ends, since a stream may deliver fewer bytes
     * in one call; returns how many were read.
     */
    private int readFully(byte[] bytes, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int count = this.stream.read(bytes, offset + total, length - total);
            if (count < 0) {
                break;
            }
            total += count;
        }
        return total;
    }

    private boolean nextCoding() throws IOException {
        if (this.eof) {
            return false;
        }

        this.codingWhole = this.stream.read();
        if (this.codingWhole < 0) {
            this.eof = true;
            this.codingExtra = 0;
            this.codingHasMore = false;
            this.coding = BinaryCoding.BeginEnd;
            return false;
        }

        // Low three bits are the coding, bit 3 flags a following byte, high nibble is extra data
        this.codingHasMore = (this.codingWhole & 0x08) != 0;
        // The high nibble is stored shifted left by 8 so that, with bit 3 set, it forms bits 8 to
        // 11 of a 12-bit length or index.
        this.codingExtra = (this.codingWhole & 0xf0) << 4;
        // The mask gives 0 to 7, always a valid index into the eight constants.
        this.coding = BinaryCoding.values()[this.codingWhole & 0x07];
        return true;
    }

    /**
     * Declaration order must match the ids, because values() is indexed by the coding bits.
     */
    enum BinaryCoding {
        BeginEnd((byte) 0x0),
        Reserved1((byte) 0x1),
        Reserved2((byte) 0x2),
        String((byte) 0x3),
        Number((byte) 0x4),
        Boolean((byte) 0x5),
        KeyValue((byte) 0x6),
        NametableEntry((byte) 0x7);

        private final byte value;

        BinaryCoding(byte id) {
            this.value = id;
        }

        public byte getId() { return this.value; }
    }

    private ValueType getValueType() {
        return this.valueType;
    }

    private String getName() {
        return this.currentName;
    }

    private InputStream stream;
    private Object currentValue;
    private String currentName;
    private boolean codingHasMore;
    private BinaryCoding coding;
    private int codingWhole;
    private int codingExtra;
    private boolean eof;
    private boolean beforeStream;
    private byte streamVersion;
    private ValueType valueType;
    private List<String> nametable;

    static class BinaryReaderElement implements ReaderElement {
        private BinaryParser reader;
        private Boolean processedObject;

        public BinaryReaderElement(BinaryParser reader) {
            this.reader = reader;
            processedObject = false;
        }

        public void complete() throws IOException {
            // If they didn't process the object, we're going to need to go until the end of the array/object
            if (!this.processedObject && (this.reader.getValueType() == ValueType.Object || this.reader.getValueType() == ValueType.Array)) {
                this.reader.readUntilEnd();
            }

            // Resets per element, since one instance serves every element of its level.
            this.processedObject = false;
        }

        @Override
        public void readArray(ArrayReaderCallback callback) throws IOException {
            // A value that is not an array is left for complete() to skip.
            this.processedObject = this.reader.getValueType() == ValueType.Array;
            this.reader.readArrayInstance(callback);
        }

        @Override
        public void readObject(ObjectReaderCallback callback) throws IOException {
            this.processedObject = this.reader.getValueType() == ValueType.Object;
            this.reader.readObjectInstance(callback);
        }

        @Override
        public Object getValue() throws IOException {
            // Reading the value consumes a container's contents, so complete() must not skip them.
            this.processedObject = true;
            return this.reader.getValue();
        }

        @Override
        public String getString() throws IOException {
            return KeyedValue.convertString(getValue());
        }

        @Override
        public boolean getBoolean() throws IOException {
            return KeyedValue.convertBoolean(getValue());
        }

        @Override
        public double getDouble() throws IOException {
            return KeyedValue.convertDouble(getValue());
        }

        @Override
        public int getInt() throws IOException {
            return KeyedValue.convertInt(getValue());
        }

        @Override
        public ArrayValue getArray() throws IOException {
            return KeyedValue.convertArray(getValue());
        }

        @Override
        public MapValue getMap() throws IOException {
            return KeyedValue.convertMap(getValue());
        }
    }
}
