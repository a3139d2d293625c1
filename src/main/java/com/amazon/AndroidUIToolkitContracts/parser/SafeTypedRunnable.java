/*
 * A typed runnable that also has a handler for exceptions.
 */
package com.amazon.AndroidUIToolkitContracts.parser;

public interface SafeTypedRunnable<T> extends TypedRunnable<T> {
   void onException(Throwable throwable);
}
