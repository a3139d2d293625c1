// Stand-in for React Native's ModuleDataCleaner (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.modules.common;

/**
 * Lacks React Native's cleanDataFromModules.
 */
public class ModuleDataCleaner {
    public interface Cleanable {
        void clearSensitiveData();
    }
}
