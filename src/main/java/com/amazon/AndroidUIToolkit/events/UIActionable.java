package com.amazon.AndroidUIToolkit.events;

import java.util.Map;

/**
 * Defines a view that reacts to user interaction.  Represents a target that should send the
 * emit method.
 */
public interface UIActionable extends UIResponder {
  /**
   * Sends a named command with a map of extra parameters.
   */
  void emit(String command, Map<String, Object> userInfo);
}
