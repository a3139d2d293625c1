/*
 * A one-argument function returning a result, applied by MulticastCallback.
 */
package com.amazon.AndroidUIToolkit.tasks;

public interface Func<TArg,TResult> {
    TResult run(TArg arg);
}
