// Stand-in for React Native's LifecycleState (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
