package com.amazon.AndroidUIToolkitContracts.parser;

/**
 * Resolves an object based on a namespace, element, id, and optionally a variant, with
 * the given resolver
 */
public interface Resolver<T> {
  /**
   * The ability to add a new component
   * @param pkg
   *          the namespace part of the element i.e. a (namespace) in &lt;namespace.a/&gt;
   * @param elementName
   *          the object element name, i.e. &lt;a/&gt;
   * @param type
   * the class the object resolves to
   */
  Resolver<T> add(String pkg, String elementName, Class<? extends T> type);

  /**
   * The ability to add a new component
   * @param pkg
   *          the namespace part of the element i.e. a (namespace) in &lt;namespace.a/&gt;
   * @param elementName
   *          the object element name, i.e. &lt;a/&gt;
   * @param variant
   *          the variation; for example, can be based on the parent
   * @param type
   * the class the object resolves to
   */
  Resolver<T> add(String pkg, String elementName, String variant, Class<? extends T> type);

}
