package com.amazon.uitoolkit.serialization;

/**
 * Interface for a value collection.
 */
public interface ValueCollection extends Iterable {

    /**
     * Check if this collection is empty.
     * @return - true if empty, false otherwise.
     */
    boolean isEmpty();

    /**
     * Get the size of this collection
     */
    int size();

}
