package com.amazon.AndroidUIToolkitClient.logging;

/**
 * Contains logging tags that are commonly used within the toolkit.
 */
public class LogTag {

    /**
     * The default tag value to attach to a log, if none is specified.
     */
    public static final String DEFAULT = "AndroidUIToolkit";
}
