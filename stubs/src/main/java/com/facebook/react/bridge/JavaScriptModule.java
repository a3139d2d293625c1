// Stand-in for React Native's JavaScriptModule marker (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
