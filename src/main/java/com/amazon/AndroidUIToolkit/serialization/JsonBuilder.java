package com.amazon.AndroidUIToolkit.serialization;

import android.util.JsonWriter;

import com.amazon.AndroidUIToolkitContracts.serialization.ArrayWriter;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Factory for streaming JSON writers. The returned writer opens its array or object at once, and
 * calling end() on that top-level writer (depth 0) closes the underlying output.
 */
public class JsonBuilder {

	/**
	 * Shared by every writer created after it is set. Null leaves JsonWriter's compact output with
	 * no whitespace.
	 */
	private static String indent = null;

	/**
	 * Sets the indent for json
	 *
	 * @param tabs a string of tabs
	 */
	public static void setIndent(String tabs) {
		indent = tabs;
	}

	/**
	 * Creates an array be written to the given outputStream
	 *
	 * @param output the stream to write data to
	 *
	 * @return an ArrayWriter that will write data to output, closes output when finished
	 *
	 * @throws java.io.IOException
	 */
	public static ArrayWriter createArray(OutputStream output) throws IOException {
		// Uses the platform default charset, unlike JsonParser, which always decodes streams as
		// UTF-8.
		OutputStreamWriter osw = new OutputStreamWriter(output);
		BufferedWriter bw = new BufferedWriter(osw);
		JsonWriter jw = new JsonWriter(bw);
        if (indent != null) {
            jw.setIndent(indent);
        }
		// Depth 0 marks the top level, so only this writer's end() closes the stream.
		return new JsonArrayWriter(jw, 0);
	}

	/**
	 * Creates an object be written to the given output stream
	 *
	 * @param output the stream to write data to
	 *
	 * @return an ObjectWriter that will write data to output, closes output when finished
	 *
	 * @throws java.io.IOException
	 */
	public static ObjectWriter createObject(OutputStream output) throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(output);
		BufferedWriter bw = new BufferedWriter(osw);
		JsonWriter jw = new JsonWriter(bw);
        if (indent != null) {
            jw.setIndent(indent);
        }
		return new JsonObjectWriter(jw, 0);
	}

	/**
	 * Creates an array to be written to the given writer
	 *
	 * @param writer the writer to write data to
	 *
	 * @return an ArrayWriter that will write data to writer, closes writer when finished
	 *
	 * @throws java.io.IOException
	 */
	public static ArrayWriter createArray(Writer writer) throws IOException {
		// The caller's writer is used without a buffer, and it is still closed when the top-level
		// end() runs.
		JsonWriter jw = new JsonWriter(writer);
        if (indent != null) {
            jw.setIndent(indent);
        }
		return new JsonArrayWriter(jw, 0);
	}

	/**
	 * Creates an object to be written to the given writer
	 *
	 * @param writer the writer to write data to
	 *
	 * @return an ObjectWriter that will write data to writer, closes writer when finished
	 *
	 * @throws java.io.IOException
	 */
	public static ObjectWriter createObject(Writer writer) throws IOException {
		JsonWriter jw = new JsonWriter(writer);
        if (indent != null) {
            jw.setIndent(indent);
        }
		return new JsonObjectWriter(jw, 0);
	}

	/**
	 * Nested writers share one JsonWriter. A child must be ended before its parent writes again,
	 * or JsonWriter throws for the misplaced token.
	 */
	static class JsonObjectWriter implements ObjectWriter {

		private JsonWriter writer;
		private int depth;

		/**
		 * Opens the object here, so the constructor must run only where JsonWriter expects a
		 * value.
		 */
		public JsonObjectWriter(JsonWriter writer, int depth) throws IOException {
			this.writer = writer;
			this.depth = depth;
			this.writer.beginObject();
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
		public ObjectWriter addKey(String name, String keyValue) throws IOException {
			writer.name(name);
			writer.value(keyValue);
			return this;
		}

		@Override
		public ArrayWriter beginArray(String name) throws IOException {
			writer.name(name);
			// Writes the name first so the nested array becomes this member's value.
			return new JsonArrayWriter(writer, depth+1);
		}

		@Override
		public ObjectWriter beginObject(String name) throws IOException {
			writer.name(name);
			return new JsonObjectWriter(writer, depth+1);
		}

		/**
		 * Once end() has run, writer is null, so any later call on this instance throws
		 * NullPointerException.
		 */
		@Override
		public void end() throws IOException {
			writer.endObject();
			// Only the outermost writer flushes and closes. Nested writers leave the shared stream
			// open for their parent.
			if (depth == 0) {
                writer.flush();
				writer.close();
            }
            writer = null;
		}
	}

	/**
	 * The array counterpart of JsonObjectWriter, with the same depth and sharing rules.
	 */
	static class JsonArrayWriter implements ArrayWriter {

		private JsonWriter writer;
		private int depth;

		public JsonArrayWriter(JsonWriter writer, int depth) throws IOException {
			this.writer = writer;
			this.depth = depth;
			this.writer.beginArray();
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
			return new JsonArrayWriter(writer, depth+1);
		}

		@Override
		public ObjectWriter beginObject() throws IOException {
			return new JsonObjectWriter(writer, depth+1);
		}

		@Override
		public void end() throws IOException {
			writer.endArray();
			// Unlike the object writer, this does not flush explicitly before closing.
			if (depth == 0) {
				writer.close();
            }
            writer = null;
		}

	}

}
