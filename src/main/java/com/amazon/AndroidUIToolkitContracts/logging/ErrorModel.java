package com.amazon.AndroidUIToolkitContracts.logging;

import android.os.Handler;
import android.os.Looper;

import com.amazon.AndroidUIToolkitContracts.parser.http.HttpException;

import java.net.HttpURLConnection;

/**
 * The error model is used within the AndroidUIToolkitContracts classes as a consistent type.
 *
 * When extending AUITK and adding new functionality, you should use this Error Model in
 * order to make consistent data structures throughout AUITK.
 *
 * This class is NOT THREAD SAFE.
 *
 * @see LoggingHandler
 * @see ErrorCode
 */
public class ErrorModel {

    /**
     * Shared by every instance; set it before constructing models, since the message is resolved
     * once in the constructor and never again.
     */
    private static ErrorMessageResolver errorMessageResolver;

    private final Class origin;
    private final ErrorCode errorCode;
    private final Throwable throwable;
    private final String message;
    /**
     * HTTP_OK (200) means "no HTTP failure": it is the value whenever the throwable is absent or
     * is not an HttpException.
     */
    private final int httpStatusCode;

    private Runnable retryHandler;
    private Runnable cancelHandler;

    /**
     * Use this constructor when you are catching a Throwable and want it wrapped
     * with ErrorCode.UNEXPECTED_USER_EXCEPTION.
     *
     * @see ErrorSink
     * @see ErrorCode
     *
     * @param origin The class that is raising this error, and for which is having the message formatted
     * @param throwable The throwable to process.
     * @param params Parameters to format the end user message with.  You may not include any.
     */
    public ErrorModel(Class origin, Throwable throwable, Object... params) {
        this(origin, throwable, ErrorCode.UNEXPECTED_USER_EXCEPTION, params);
    }

    /**
     * Use this constructor to prompt the user with a pre-built message pulling from the defaults
     * set in ErrorCode or an externalized String via the ErrorMessageResolver.
     *
     * @see ErrorSink
     * @see ErrorCode#getDefaultMessage()
     * @see ErrorMessageResolver
     *
     * @param origin The class that is raising this error, and for which is having the message formatted
     * @param errorCode The error type expected
     * @param params Parameters to format the end user message with.  You may not include any.
     */
    public ErrorModel(Class origin, ErrorCode errorCode, Object... params) {
        this(origin, null, errorCode, params);
    }

    /**
     * It is recommended that, if you are raising an error to notify the end user or log
     * using a logger with a format string, you use the other constructor.
     *
     * @see ErrorModel#ErrorModel(Class, ErrorCode, Object...)
     * @see ErrorModel#ErrorModel(Class, Throwable, Object...)
     *
     * @param origin The class that is raising this error, and for which is having the message formatted
     * @param throwable The exception to embed.  May be null
     * @param errorCode The error type expected
     * @param params Parameters to format the end user message with.  You may not include any.
     */
    public ErrorModel(Class origin, Throwable throwable, ErrorCode errorCode, Object... params) {
        this.origin = origin;
        this.throwable = throwable;
        this.errorCode = errorCode;
        // The status is read before resolveMessage runs because the resolver choice and the
        // ${httpStatus} substitution both depend on it.
        if (this.throwable instanceof HttpException) {
            this.httpStatusCode = ((HttpException) this.throwable).getStatusCode();
        } else {
            this.httpStatusCode = HttpURLConnection.HTTP_OK;
        }
        this.message = resolveMessage(errorCode, params);
    }

    /**
     * Order of precedence: the resolver's status-specific or plain message, then the ErrorCode
     * default; both are passed through String.format with params, so a literal '%' in a template
     * must be written as "%%".
     */
    private String resolveMessage(ErrorCode errorCode, Object[] params) {
        String message = null;

        if (errorMessageResolver != null) {
            // A 200 value means no HttpException was wrapped, so the plain lookup is used; any
            // other code asks the resolver for a status-specific text.
            if (this.httpStatusCode != HttpURLConnection.HTTP_OK) {
                message = errorMessageResolver.getMessageWithHttpStatus(errorCode, this.httpStatusCode);
            } else {
                message = errorMessageResolver.getMessage(errorCode);
            }
            if (message != null) {
                message = String.format(message, params);
            }
        }

        // Also reached when a resolver is set but returns null for this code.
        if (message == null) {
            message = String.format(errorCode.getDefaultMessage(), params);
        }

        // Placeholders are substituted after String.format, so they must not be confused with
        // format specifiers; e.g. "Failed (${httpStatus})" with a 404 becomes "Failed (404)".
        if (message.contains("${")) {
            // Without a throwable, ${exception} is left in the text as is; a throwable with a null
            // message replaces it with "".
            if (this.throwable != null) {
                message = message.replace("${exception}", this.throwable.getMessage() != null ? this.throwable.getMessage() : "");
            }
            message = message.replace("${httpStatus}", Integer.valueOf(this.httpStatusCode).toString());
        }

        return message;
    }

    /**
     * Set the message resolver that will be used to generate the message string
     * prompted to the end user.
     *
     * @see ErrorMessageResolver
     * @see ErrorModel#getEndUserMessage()
     *
     * @param resolver Resolves the Error Code to a message you want prompted
     */
    public static void setErrorMessageResolver(ErrorMessageResolver resolver) {
        errorMessageResolver = resolver;
    }

    /**
     * Get the class that raised this error
     * @return The class that is raising this error, and for which is having the message formatted
     */
    public Class getOrigin() {
        return origin;
    }

    /**
     * Use this method to get the message that you want displayed to your user.
     *
     * @return The end user message displayed to the user.
     */
    public String getEndUserMessage() {
        return this.message;
    }

    /**
     * @return AUITK ErrorCode for this error
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * get the Throwable this Error Model represents, if applicable
     * @return The throwable to process, if there is one.
    */
    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Get the HTTP Status code from the web request, if available.  If there was no underlying throwable,
     * this will always be 200.
     *
     * @return HTTP Status code from the web request, or 200 if no web request
     *
     * @see HttpException#getStatusCode()
     */
    public int getHttpStatusCode() {
        return this.httpStatusCode;
    }

    /**
     * You do not need to use this method if you are using ErrorSink.  If you would like to allow the user
     * to retry the request and want to construct the ErrorModel manually, you should use this method.
     *
     * Use this with isRetryable() to determine if you should be displaying the ui to the user offering them
     * the opportunity to retry.
     *
     * @param retryHandler A callback on what to do to retry the request.
     */
    public void setRetryHandler(Runnable retryHandler) {
        this.retryHandler = retryHandler;
    }

    /**
     * You do not need to use this method if you are using ErrorSink.  If you would like to allow the user
     * to cancel the request and return them to a specific point in the UI and want to construct the ErrorModel manually, you should use this method.
     *
     * Use this to perform any desired UI changes after the user has cancelled the request in the UI to perform.
     *
     * @param cancelHandler A callback on what to do after the user has cancelled the request and you have returned them to the proper point in the UI.
     */
    public void setCancelHandler(Runnable cancelHandler) {
        this.cancelHandler = cancelHandler;
    }

    /**
     * Retry the request if the error code is retryable and a retry handler is set.
     * This method will run on the UI thread (via a new handler on the Main Thread's looper).
     */
    public void retry() {
        // Silently does nothing when the code is not retryable or no handler is set; the handler
        // runs later on the main thread, not within this call.
        if (errorCode.isRetryable() && retryHandler != null) {
            new Handler(Looper.getMainLooper()).post(retryHandler);
        }
    }

    /**
     * Perform any desired UI changes after the user has cancelled the request in the UI to perform.
     * This method will run on the UI thread (via a new handler on the Main Thread's looper).
     */
    public void cancel() {
        // Posted rather than run inline so the handler always executes on the UI thread, whatever
        // thread calls cancel().
        if (cancelHandler != null) {
            new Handler(Looper.getMainLooper()).post(cancelHandler);
        }
    }

    /**
     * @return If a retryHandler is present and the error code is a retryable code.
     */
    public boolean isRetryable() {
        // Same condition retry() checks, so a true result means retry() will post the handler.
        return retryHandler != null && errorCode.isRetryable();
    }
}
