package com.amazon.AndroidUIToolkitContracts.logging;

/**
 * Default log tag.
 */
public class LogTag {

    /**
     * Default log tag
     */
    public static final String DEFAULT = "AndroidUIToolkit";
}
