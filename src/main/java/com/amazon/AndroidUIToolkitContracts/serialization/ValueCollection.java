/*
 * Declares a raw Iterable that also reports its size and emptiness.
 */
package com.amazon.AndroidUIToolkitContracts.serialization;

public interface ValueCollection extends Iterable {

    int size();

    boolean isEmpty();

}
