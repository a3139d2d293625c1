package com.amazon.AndroidUIToolkit.logging;

/**
 * Container for constants related to the logging tag
 */
public class LogTag {
    /**
     * Shared default tag for log output.
     */
    public static final String DEFAULT = "AndroidUIToolkit";
}
