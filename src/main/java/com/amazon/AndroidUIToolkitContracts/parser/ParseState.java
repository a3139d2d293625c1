package com.amazon.AndroidUIToolkitContracts.parser;

/**
 * The ability to control the state of a parse request
 */
public interface ParseState {
  /**
   * Stops the parse request this state belongs to.
   */
  void cancelRequest();
}
