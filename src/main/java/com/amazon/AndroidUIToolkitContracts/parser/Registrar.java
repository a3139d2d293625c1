package com.amazon.AndroidUIToolkitContracts.parser;

/**
 * This is passed into the package for registration with the
 * resolver
 */
public interface Registrar<T> {
  /**
   * The ability to add a new component
   * @param elementName
   *          the object element name, i.e. &lt;a/&gt;
   * @param type
   * the class the object resolves to
   */
  Registrar<T> add(String elementName, Class<? extends T> type);

  /**
   * The ability to add a new component
   * @param elementName
   *          the object element name, i.e. &lt;a/&gt;
   * @param variant
   *          the variation; for example, can be based on the parent
   *
   * @param type
   * the class the object resolves to
   */
  Registrar<T> add(String elementName, String variant, Class<? extends T> type);



}
