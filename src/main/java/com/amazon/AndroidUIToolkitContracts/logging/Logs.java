package com.amazon.AndroidUIToolkitContracts.logging;

/**
 * Static methods for logging to AUITK's logger.
 * The entries are passed to the ErrorDispatcher as ErrorModels.
 */
public abstract class Logs {
    /**
     * The message is passed as a format parameter, so it reaches the output through the
     * ErrorCode's format string rather than being used as a format itself.
     */
    public static void v(Class origin, String message) {
        ErrorDispatcher.log(new ErrorModel(origin, ErrorCode.VERBOSE_LOG, message));
    }

    public static void d(Class origin, String message) {
        ErrorDispatcher.log(new ErrorModel(origin, ErrorCode.DEBUG_LOG, message));
    }

    public static void a(Class origin, String message) {
        ErrorDispatcher.log(new ErrorModel(origin, ErrorCode.ASSERT_LOG, message));
    }
}
