// Stand-in for React Native's ReactApplication (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
