// Stand-in for React Native's NativeModule (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
