package com.amazon.AndroidUIToolkit.tasks;

/**
 * Checks whether objects of a given key are equal
 * @param <K> the type of key to check
 */
public class KeyComparer<K> {
    /**
     * Null matches only null, and non-null keys use equals(), so a null key never throws.
     */
    public boolean match(K k1, K k2) {
        return (k1 == null && k2 == null) || (k1 != null && k2 != null && k1.equals(k2));
    }
}
