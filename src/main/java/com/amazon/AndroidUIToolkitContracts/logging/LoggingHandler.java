package com.amazon.AndroidUIToolkitContracts.logging;

/**
 * Implement this interface to handle how AUITK is logging things.
 *
 */
public interface LoggingHandler {

    /**
     * Log a debug message.
     *
     * @param errorModel Error Model of what to log
     */
    void debug(ErrorModel errorModel);

    /**
     * Log a warning message.
     *
     * @param errorModel Error Model of what to log
     */
    void warning(ErrorModel errorModel);

    /**
     * Log an error message.
     *
     * @param errorModel Error Model of what to log
     */
    void error(ErrorModel errorModel);

    /**
     * Log a trace message.
     *
     * @param errorModel Error Model of what to log
     */
    void verbose(ErrorModel errorModel);
}
