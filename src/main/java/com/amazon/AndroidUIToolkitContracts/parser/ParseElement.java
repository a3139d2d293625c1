package com.amazon.AndroidUIToolkitContracts.parser;

import com.amazon.AndroidUIToolkitContracts.components.LayoutReaderCallback;
import com.amazon.AndroidUIToolkitContracts.serialization.ArrayValue;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.AndroidUIToolkitContracts.serialization.ReaderElement;
import com.amazon.AndroidUIToolkitContracts.serialization.ValueType;

import java.io.IOException;

/**
 * This represents a value parsed out of a JSON response.
 */
public interface ParseElement {
    /**
     * Matches the element name, optionally with its value type too.
     */
    boolean isNamed(String name);
    boolean isNamed(String name, ValueType type);

    ValueType getValueType();

    /**
     * The ability to fetch a boolean; for elements of unexpected type, an
     * IOException will be thrown
     * @return the boolean value
     * @throws IOException
     */
    boolean getBoolean() throws IOException;

  /**
   * The ability to fetch an int; for elements of unexpected type, an
   * IOException will be thrown
   * @return the int value
   * @throws IOException
   */
  int getInt() throws IOException;

  /**
   * The ability to fetch a double; for elements of unexpected type, an
   * IOException will be thrown
   * @return the double value
   * @throws IOException
   */
  double getDouble() throws IOException;

  /**
   * The ability to fetch a string; for elements of unexpected type, an
   * IOException will be thrown
   * @return the string value
   * @throws IOException
   */
  String getString() throws IOException;

  /**
   * The ability to fetch an enum; for elements of unexpected type, an
   * IOException will be thrown
   * @return the enum value
   * @throws IOException
   */
  <T extends Enum<T>> T getEnum(Class<T> tClass)  throws IOException;

  /**
   * Fetches a nested object value.
   */
  MapValue getMap() throws IOException;

  /**
   * Fetches a nested array value.
   */
  ArrayValue getArray() throws IOException;

  /**
   * Does the current element expect to represent a null, undefined, or the given
   * value type?; if so, do not call the getXXX methods.
   *
   * @param valueType
   *            the value type it expects
   * @return true if it expects the given type, or null.
   */
  boolean expects(ValueType valueType);

  /**
   * Creates a parse element based on another element value
   */
  ParseElement createFrom(String name, ValueType valueType, ReaderElement element);

  /**
   * Builds a reader for a layout nested in this element.
   */
  LayoutReaderCallback createLayoutReader();

  /**
   * The raw element behind this parse value.
   */
  ReaderElement getElement();

}
