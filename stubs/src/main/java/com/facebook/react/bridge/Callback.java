// Stand-in for React Native's Callback (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
