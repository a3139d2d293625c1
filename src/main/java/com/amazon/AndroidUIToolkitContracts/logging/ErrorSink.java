package com.amazon.AndroidUIToolkitContracts.logging;

import android.app.Activity;

import com.amazon.AndroidUIToolkitContracts.parser.ParseState;

/**
 * Use this class to allow error logging, and to dispatch errors
 * together with retry and cancel handlers.
 *
 * When a ParseState is given and the ErrorCode of a raised error
 * should prompt the user, the request of that ParseState is cancelled.
 *
 * This class is NOT THREAD SAFE.
 */
public class ErrorSink {

    private final Activity activity;
    private final ParseState parseState;

    /**
     * Copied onto every ErrorModel raised afterwards; changing them does not affect models already
     * dispatched.
     */
    private Runnable retryHandler, cancelHandler;

    /**
     * Use this constructor when there is no ParseState to cancel.
     *
     * @param activity An Activity used as context from the parser
     */
    public ErrorSink(Activity activity) {
        this(activity, null);
    }

    /**
     *
     * @param activity An Activity used as context from the parser
     * @param parseState The ParseState
     */
    public ErrorSink(Activity activity, ParseState parseState) {
        this.activity = activity;
        this.parseState = parseState;
    }

    /**
     * To enable the end user to retry a request based on the type of
     * exception raised.
     *
     * @param retryHandler A Runnable that will perform the actual retry.  When this runnable is executed, it will be posted to the main thread.
     */
    public void setRetryHandler(Runnable retryHandler) {
        this.retryHandler = retryHandler;
    }


    /**
     * Perform any additional tasks you'd like to reset the UI after the user cancels the request.
     * @param cancelHandler the Runnable you will execute once the user cancels the request
     */
    public void setCancelHandler(Runnable cancelHandler) {
        this.cancelHandler = cancelHandler;
    }

    /**
     * Raise a throwable wrapped by a generic ErrorModel.
     *
     * @param origin The class you want AUITK to consider is the originator of this error.
     * @param t A Throwable you want AUITK to wrap
     * @param params (Optional) Parameters AUITK should use to format the error prompted to the user.
     */
    public void raise(Class origin, Throwable t, Object... params) {
        ErrorModel errorModel = new ErrorModel(origin, t, params);
        dispatch(errorModel);
    }

    /**
     * @param origin The class you want AUITK to consider is the originator of this error.
     * @param t A Throwable to wrap
     * @param errorCode An error code that override restrictions about handling based on the Throwable.
     * @param params (Optional) Parameters AUITK should use to format the error prompted to the user.
     * @see ErrorCode
     */
    public void raise(Class origin, Throwable t, ErrorCode errorCode, Object... params) {
        ErrorModel errorModel = new ErrorModel(origin, t, errorCode, params);
        dispatch(errorModel);
    }

    /**
     *
     * @param origin The class you want AUITK to consider is the originator of this error.
     * @param errorCode An error code that override restrictions about handling based on the Throwable.
     * @param params (Optional) Parameters AUITK should use to format the error prompted to the user.
     * @see ErrorCode
     */
    public void raise(Class origin, ErrorCode errorCode, Object... params) {
        ErrorModel errorModel = new ErrorModel(origin, errorCode, params);
        dispatch(errorModel);
    }

    /**
     * Handlers are attached before dispatch so receivers of the model can offer retry or cancel
     * right away.
     */
    private void dispatch(ErrorModel errorModel) {
        errorModel.setRetryHandler(this.retryHandler);
        errorModel.setCancelHandler(this.cancelHandler);
        // The request is cancelled before dispatch, only for codes that prompt the user; without a
        // ParseState nothing is cancelled.
        if (parseState != null) {
            if (errorModel.getErrorCode().shouldPrompt()) {
                parseState.cancelRequest();
            }
        }
        ErrorDispatcher.dispatch(errorModel, activity);
    }
}
