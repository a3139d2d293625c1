/*
 * Writes a compact binary format: a three-byte header, then one tag byte per item whose low three
 * bits hold the coding, bit 3 flags a following byte and the high nibble carries extra data.
 * createArray and createObject build one BinaryWriter, which is shared by every nested array and
 * object writer created beneath it. Each writer writes its begin tag when constructed and its end
 * tag in end(), and only the depth-0 writer closes the stream. Member names are interned: the
 * first use writes a NametableEntry string, and every use writes a KeyValue reference by index.
 * Because all writers share one stream, a nested writer must be ended before its parent writes
 * again.
 */
package com.amazon.AndroidUIToolkit.serialization;

import com.amazon.AndroidUIToolkitContracts.serialization.ArrayWriter;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates result streams in the binary serialization format
 */
public class BinaryBuilder {
    /**
     * Start an array instance
     *
     * @param stream the stream to write to
     * @return an array writer
     * @throws IOException
     */
    public static ArrayWriter createArray(OutputStream stream) throws IOException {
        // Depth 0 marks the root, whose end() closes the stream.
        return new BinaryArrayWriter(new BinaryWriter(stream), 0);
    }

    /**
     * Start an object instance
     *
     * @param stream the stream to write to
     * @return an object writer
     * @throws IOException
     */
    public static ObjectWriter createObject(OutputStream stream) throws IOException {
        return new BinaryObjectWriter(new BinaryWriter(stream), 0);
    }

    /**
     * Third header byte, after 'A' and 'Z'.
     */
    private final static byte streamVersion = 1;

    /**
     * Tag-byte codings kept in the low three bits; the ids match those of BinaryParser's enum,
     * which reads the same stream.
     */
    enum BinaryCoding {
        BeginEnd((byte) 0x0),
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

    /**
     * Owns the output stream and the name table for one whole stream, so an index written in one
     * nested container is valid in every later one.
     */
    static class BinaryWriter {
        private final static byte[] magic = new byte[] { 'A', 'Z', streamVersion };
        private OutputStream stream;
        private Map<String, Integer> nametable;

        public BinaryWriter(OutputStream outputStream) throws IOException {
            stream = outputStream;
            nametable = new HashMap<>();

            // The header is written on construction, before any item.
            stream.write(magic);
        }

        private void writeType(BinaryCoding coding) throws IOException {
            stream.write(coding.getId());
        }

        /**
         * Extra is shifted into the high nibble, so only values 0 to 15 keep their meaning.
         */
        private void writeType(BinaryCoding coding, int extra) throws IOException {
            stream.write((extra << 4) | coding.getId());
        }

        /**
         * New names take the current table size as index, giving 0, 1, 2 in order of first use.
         * The entry is written before the caller writes the reference, so a reader has the name by
         * the time it sees the index.
         */
        private int ensureKey(String name) throws IOException {
            int value;
            if (nametable.containsKey(name)) {
                value = nametable.get(name);
            } else {
                value = nametable.size();
                nametable.put(name, value);
                writeString(BinaryCoding.NametableEntry, name);
            }

            return value;
        }

        private void writeString(BinaryCoding type, String value) throws IOException {
            byte[] stringData = value.getBytes("UTF-8");

            // Encode extended length in the high nibble plus a following byte
            if (stringData.length >= 16) {
                // Long form: bit 3 set, bits 8 to 11 of the length in the high nibble and the low
                // byte next, e.g. length 300 writes 0x1B, 0x2C. Lengths of 4096 or more do not fit.
                if (stringData.length > 0xfff) {
                    throw new IOException("String of " + stringData.length + " bytes is too long for a binary stream");
                }
                stream.write(type.getId() | 0x08 | ((stringData.length >> 4) & 0xf0));
                stream.write(stringData.length & 0xff);
            } else {
                // Short form: the length sits in the high nibble, e.g. a 5-byte string with the
                // String coding writes 0x53 and then the bytes.
                stream.write(type.getId() | (stringData.length << 4));
            }

            stream.write(stringData);
        }

        /**
         * Extra 1 gives the tag 0x10 for arrays and extra 2 gives 0x20 for objects; both ends
         * write a bare 0x00, which the parser compares against.
         */
        public void beginArray() throws IOException {
            writeType(BinaryCoding.BeginEnd, 1);
        }

        public void beginObject() throws IOException {
            writeType(BinaryCoding.BeginEnd, 2);
        }

        public void endArray() throws IOException {
            writeType(BinaryCoding.BeginEnd);
        }

        public void endObject() throws IOException {
            writeType(BinaryCoding.BeginEnd);
        }

        /**
         * Uses the same short and long layout as string lengths: index 3 writes 0x36, index 20
         * writes 0x0E then 0x14, and index 300 writes 0x1E then 0x2C.
         */
        public void name(String name) throws IOException {
            int nameKey = ensureKey(name);
            if (nameKey >= 16) {
                stream.write(BinaryCoding.KeyValue.getId() | 0x08 | ((nameKey >> 4) & 0xf0));
                stream.write(nameKey & 0xff);
            } else {
                stream.write(BinaryCoding.KeyValue.getId() | (nameKey << 4));
            }
        }

        public void value(boolean value) throws IOException {
            // The flag is the extra nibble, so true writes 0x15 and false writes 0x05.
            writeType(BinaryCoding.Boolean, value ? 1 : 0);
        }

        /**
         * Writes a 4-byte float under tag 0x94 when the float prints the same as the double, and
         * an 8-byte double under tag 0x84 otherwise; e.g. 1.5 prints as "1.5" either way, so it
         * takes the float form. Both are big-endian, following ByteBuffer's default.
         */
        public void value(double value) throws IOException {
            // Check if we can fit better in a float vs double
            boolean outsideOfFloatRange;

            outsideOfFloatRange = value > Float.MAX_VALUE || value < Float.MIN_VALUE;

            if (!outsideOfFloatRange) {
                // Only use a float if it prints the same as the double
                outsideOfFloatRange = ((Float)(float) value).toString().compareTo(Double.toString(value)) != 0;
            }

            byte[] bytes;

            if (outsideOfFloatRange) {
                writeType(BinaryCoding.Number, 8);
                bytes = new byte[8];
                ByteBuffer.wrap(bytes).putDouble(value);
            } else {
                writeType(BinaryCoding.Number, 9);
                bytes = new byte[4];
                ByteBuffer.wrap(bytes).putFloat((float) value);
            }

            stream.write(bytes);
        }

        /**
         * Drops leading zero bytes of the big-endian int and stores the count left, 0 to 4, as
         * extra. For example, 300 is 00 00 01 2C, so it writes 0x24, 0x01, 0x2C; 0 writes just
         * 0x04; a negative value keeps all four bytes because its top byte is 0xFF.
         */
        public void value(int value) throws IOException {
            byte[] bytes = new byte[4];
            ByteBuffer.wrap(bytes).putInt(value);

            // Determine the needed precision to save space
            int bytesNeeded = 4;
            for (int index = 4; index > 0; index--) {
                if (bytes[4-index] != 0) {
                    break;
                }

                bytesNeeded --;
            }

            writeType(BinaryCoding.Number, bytesNeeded);

            if (bytesNeeded > 0) {
                stream.write(bytes, 4 - bytesNeeded, bytesNeeded);
            }
        }

        /**
         * Uses the same length encoding as name table entries.
         */
        public void value(String value) throws IOException {
            writeString(BinaryCoding.String, value);
        }

        public void close() throws IOException {
            stream.close();
        }
    }

    /**
     * Array members carry no name, so each value goes straight to the shared writer.
     */
    static class BinaryArrayWriter implements ArrayWriter {

        private BinaryWriter writer;
        private int depth;

        public BinaryArrayWriter(BinaryWriter target, int level) throws IOException {
            writer = target;
            depth = level;
            writer.beginArray();
        }

        @Override
        public ArrayWriter addValue(boolean value) throws IOException {
            writer.value(value);
            return this;
        }

        @Override
        public ArrayWriter addValue(double value) throws IOException {
            writer.value(value);
            return this;
        }

        @Override
        public ArrayWriter addValue(int value) throws IOException {
            writer.value(value);
            return this;
        }

        @Override
        public ArrayWriter addValue(String value) throws IOException {
            writer.value(value);
            return this;
        }

        @Override
        public ArrayWriter beginArray() throws IOException {
            // The child shares this writer and stream; its begin tag is written now, so it must be
            // ended before this array adds more.
            return new BinaryArrayWriter(writer, depth + 1);
        }

        @Override
        public ObjectWriter beginObject() throws IOException {
            return new BinaryObjectWriter(writer, depth + 1);
        }

        /**
         * Nulling the writer makes any later call on this instance throw NullPointerException.
         */
        @Override
        public void end() throws IOException {
            writer.endArray();
            if (depth == 0) {
                writer.close();
            }

            writer = null;
        }
    }

    /**
     * Each member is a name reference followed by its value, which the parser pairs up by reading
     * the reference and then the value.
     */
    static class BinaryObjectWriter implements ObjectWriter {

        private BinaryWriter writer;
        private int depth;

        public BinaryObjectWriter(BinaryWriter target, int level) throws IOException {
            writer = target;
            depth = level;
            writer.beginObject();
        }

        @Override
        public ObjectWriter addValue(String name, boolean value) throws IOException {
            writer.name(name);
            writer.value(value);
            return this;
        }

        @Override
        public ObjectWriter addValue(String name, double value) throws IOException {
            writer.name(name);
            writer.value(value);
            return this;
        }

        @Override
        public ObjectWriter addValue(String name, int value) throws IOException {
            writer.name(name);
            writer.value(value);
            return this;
        }

        @Override
        public ObjectWriter addValue(String name, String value) throws IOException {
            writer.name(name);
            writer.value(value);
            return this;
        }

        @Override
        public ObjectWriter addKey(String name, String key) throws IOException {
            writer.name(name);
            // The key is written as a string value; a second name reference would be read back as
            // the name of the next member.
            writer.value(key);
            return this;
        }

        @Override
        public ArrayWriter beginArray(String name) throws IOException {
            // The name goes before the nested begin tag, so the parser attaches the whole
            // container to this name.
            writer.name(name);
            return new BinaryArrayWriter(writer, depth+1);
        }

        @Override
        public ObjectWriter beginObject(String name) throws IOException {
            writer.name(name);
            return new BinaryObjectWriter(writer, depth+1);
        }

        @Override
        public void end() throws IOException {
            writer.endObject();
            if (depth == 0) {
                writer.close();
            }

            writer = null;
        }
    }
}
