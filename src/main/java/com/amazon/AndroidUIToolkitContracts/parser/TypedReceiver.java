/*
 * Callback that receives a named value of one type.
 */
package com.amazon.AndroidUIToolkitContracts.parser;

public interface TypedReceiver<T> {
    void receivedData(String name, T data);
}
