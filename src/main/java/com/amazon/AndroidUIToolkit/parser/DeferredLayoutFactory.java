package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.LayoutReaderCallback;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ObjectReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates layout readers for parsing layout descriptions received on top of an
 * existing document for which a layout is active.
 */
class DeferredLayoutFactory implements LayoutReaderCallbackFactory {
  private final ErrorSink errorSink;

  /**
   * ReaderElement over values that are already parsed, so deferred layout data can go through the
   * same LayoutReader as streamed data.
   */
  private static class DeferredReaderElement implements ReaderElement {
    private final Object value;

    public DeferredReaderElement(Object value) {
      this.value = value;
    }

    @Override
    public void readArray(ArrayReaderCallback callback) throws IOException {
      // Values that are not arrays are silently skipped, and likewise for maps in readObject.
      if (value instanceof ArrayValue) {
        ArrayValue array = (ArrayValue)value;
        // This local hides the field; each element is wrapped again so nested arrays and maps are
        // walked recursively.
        Object value;
        for (int n = 0; n < array.size(); n++) {
          value = array.getValue(n);
          callback.onRead(ValueType.fromObject(value), new DeferredReaderElement(value));
        }
      }
    }

    @Override
    public void readObject(ObjectReaderCallback callback) throws IOException {
      if (value instanceof MapValue) {
        MapValue map = (MapValue)value;
        Object value;
        for (String key : map.keySet()) {
          value = map.getValue(key);
          callback.onRead(key, ValueType.fromObject(value), new DeferredReaderElement(value));
        }
      }
    }

    @Override
    public Object getValue() throws IOException {
      return value;
    }

    @Override
    public String getString() throws IOException {
      // The typed getters cast directly, so a type mismatch throws ClassCastException rather than
      // IOException.
      return (String)value;
    }

    @Override
    public boolean getBoolean() throws IOException {
      return (Boolean)value;
    }

    @Override
    public double getDouble() throws IOException {
      return (Double)value;
    }

    @Override
    public int getInt() throws IOException {
      return (Integer)value;
    }

    @Override
    public ArrayValue getArray() throws IOException {
      return (ArrayValue)value;
    }

    @Override
    public MapValue getMap() throws IOException {
      return (MapValue)value;
    }
  }

  /**
   * From the given array value containing component descriptors, generate corresponding
   * Components that are ready for use.  This may throw a parse exception if any of the
   * components are not recognized in their definitions; try/catch is recommended if
   * the data comes from a potentially unreliable source.
   *
   * @param array The incoming array containing one or more component definitions
   * @param errorSink An error sink that will receive any errors generated during the parse
   * @return A list of instantiated components relative to the incoming data
   * @throws IOException If reading the component definitions fails
   */
  public static Iterable<Component> processArray(ArrayValue array, ErrorSink errorSink) throws IOException {
    // Each array entry must be an object; each gets its own factory and reader so component state
    // is not shared between entries.
    List<Component> components = new ArrayList<Component>(array.size());

    for (int n = 0; n < array.size(); n++) {
      MapValue map = array.getObject(n);
      LayoutReaderCallbackFactory factory = new DeferredLayoutFactory(errorSink);
      LayoutReaderCallback reader = factory.createLayoutReader();
      ReaderElement element = new DeferredReaderElement(map);
      element.readObject(reader);

      components.add(reader.getComponent());
    }

    return components;
  }

  public DeferredLayoutFactory(ErrorSink errorSink) {
    this.errorSink = errorSink;
  }

  /**
   * Creates a reader for this layout that uses this factory and its error sink.
   *
   * @return LayoutReaderCallback following the basic contract, to be used when creating sub-layouts.
   */
  @Override
  public LayoutReaderCallback createLayoutReader() {
    LayoutReaderCallback callback = new LayoutReader(this, errorSink);
    return callback;
  }
}
