/*
 * Callback that runs with one argument of a given type.
 */
package com.amazon.AndroidUIToolkitContracts.parser;

public interface TypedRunnable<T> {
  void run(T data);
}
