// Stand-in for React Native's ReadableMapKeySetIterator (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
