/*
 * Writes error models to the Android log at whatever level the caller picks, tagging each entry
 * with the origin class. The text comes from the throwable or the end-user message and, for
 * reported codes, ends with the error code name.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

import android.util.Log;

public class DefaultLoggingHandler implements LoggingHandler {
    /**
     * A throwable's message wins even when it is null; then the end-user message is not consulted
     * and the text is empty. For example, a throwable message "Read failed." with READING_DATA
     * becomes "Read failed (READING_DATA)": the trailing period is dropped so the suffix reads
     * cleanly. NOT_REPORTED codes such as VERBOSE_LOG get no suffix.
     */
    private String getMessage(ErrorModel errorModel) {
        String message;
        Throwable throwable = errorModel.getThrowable();
        if (throwable != null) {
            message = throwable.getMessage();
        } else {
            message = errorModel.getEndUserMessage();
        }
        ErrorCode errorCode = errorModel.getErrorCode();
        if (message == null) {
            message = new String();
        }
        if (errorCode.shouldReport()) {
            if (message.endsWith(".")) {
                message = message.substring(0, message.length() - 1);
            }
            message = message + " (" + errorCode.toString() + ")";
        }
        return message;
    }

    /**
     * An origin of ErrorDispatcher yields the tag "AndroidUIToolkit.ErrorDispatcher".
     */
    protected String getTag(ErrorModel errorModel) {
        return "AndroidUIToolkit." + errorModel.getOrigin().getSimpleName();
    }

    /**
     * Passing the throwable makes the log entry include its stack trace; the warning, debug and
     * verbose methods below follow the same shape.
     */
    public void error(ErrorModel errorModel) {
        Throwable throwable = errorModel.getThrowable();
        String message = getMessage(errorModel);
        if (throwable != null) {
            Log.e(getTag(errorModel), message, throwable);
        } else {
            Log.e(getTag(errorModel), message);
        }
    }

    public void warning(ErrorModel errorModel) {
        Throwable throwable = errorModel.getThrowable();
        String message = getMessage(errorModel);
        if (throwable != null) {
            Log.w(getTag(errorModel), message, throwable);
        } else {
            Log.w(getTag(errorModel), message);
        }
    }

    public void debug(ErrorModel errorModel) {
        Throwable throwable = errorModel.getThrowable();
        String message = getMessage(errorModel);
        if (throwable != null) {
            Log.d(getTag(errorModel), message, throwable);
        } else {
            Log.d(getTag(errorModel), message);
        }
    }

    public void verbose(ErrorModel errorModel) {
        Throwable throwable = errorModel.getThrowable();
        String message = getMessage(errorModel);
        if (throwable != null) {
            Log.v(getTag(errorModel), message, throwable);
        } else {
            Log.v(getTag(errorModel), message);
        }
    }
}
