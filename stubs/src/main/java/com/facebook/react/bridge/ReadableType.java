// Stand-in for React Native's ReadableType (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
