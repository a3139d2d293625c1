// Stand-in for React Native's Promise (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String message);

    void reject(String message, Throwable throwable);
}
