package com.amazon.AndroidUIToolkit.events;

/**
 * Define a view capable of delegating {@link UIEvent} objects to a parent {@link UIPresenter}
 */
public interface UIPresenterDelegate {
  /**
   * Returns whether the event was handled.
   */
  boolean onReceiveUIEvent(UIEvent event);
}
