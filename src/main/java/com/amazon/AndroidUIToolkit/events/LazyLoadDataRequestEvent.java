package com.amazon.AndroidUIToolkit.events;

/**
 * Event used to request lazily loaded data
 */
public class LazyLoadDataRequestEvent {
  /**
   * Holds only a fixed placeholder value and no request data.
   */
  public int foo = 42;

}
