package com.amazon.AndroidUIToolkit.counter;

/**
 * Interface for an object which has a counter that can be incremented then reset.
 */
public interface Countable {
    /**
     * Increment and return the counter
     * @return The incremented counter value
     */
    int getCounter();

    /**
     * Reset the counter to 0
     */
    void resetCounter();
}
