/*
 * Routes error models to a process-wide logger and to registered handlers. dispatch logs first,
 * then runs matching handlers in the order they were registered. User-prompting codes are moved
 * onto the main thread before their handlers run. A handler may cancel propagation to stop the
 * handlers after it. All state is static, so every caller shares the same handlers and logger.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ErrorDispatcher {
    /**
     * A concurrent queue lets handlers be added while another thread is iterating during dispatch.
     */
    private static final Collection<ErrorHandlerEntry> entries = new ConcurrentLinkedQueue();
    /**
     * Stays null until setLogger is called; while it is null, log writes nothing.
     */
    private static LoggingHandler logger;

    static class DispatchRunnable implements Runnable {
        final Activity currentActivity;
        final ErrorModel errorModel;

        DispatchRunnable(ErrorModel errorModel, Activity activity) {
            this.errorModel = errorModel;
            this.currentActivity = activity;
        }

        public void run() {
            ErrorDispatcher.dispatchInternal(this.errorModel, this.currentActivity);
        }
    }

    /**
     * A fresh context is made for each processed model, so one model's cancel never carries over
     * to another.
     */
    private static class DefaultErrorContext implements ErrorContext {
        private final Activity activity;
        private boolean cancelled;

        public DefaultErrorContext(Activity activity) {
            this.activity = activity;
        }

        public boolean wasCancelled() {
            return this.cancelled;
        }

        public Activity getActivity() {
            return this.activity;
        }

        public void cancelPropagation() {
            this.cancelled = true;
        }
    }

    private static class ErrorHandlerEntry {
        private final ErrorFilter filter;
        private final ErrorHandler handler;

        public ErrorHandlerEntry(ErrorFilter filter, ErrorHandler handler) {
            this.filter = filter;
            this.handler = handler;
        }

        /**
         * A null filter matches every model. Returns whether the handler ran.
         */
        public boolean invokeIfMatches(ErrorModel errorModel, ErrorContext ec) {
            if (this.filter != null) {
                if (!this.filter.matches(errorModel)) {
                    return false;
                }
                this.handler.handler(errorModel, ec);
                return true;
            }
            this.handler.handler(errorModel, ec);
            return true;
        }
    }

    public static void setLogger(LoggingHandler l) {
        logger = l;
    }

    public static void addHandler(ErrorFilter filter, ErrorHandler handler) {
        entries.add(new ErrorHandlerEntry(filter, handler));
    }

    public static void addHandler(ErrorHandler handler) {
        entries.add(new ErrorHandlerEntry(null, handler));
    }

    /**
     * Logging happens on the calling thread before any handler runs, and may throw AssertionError
     * for assert codes when a debugger is attached. Prompting codes are posted to the main looper,
     * so their handlers run later on the UI thread, after dispatch has returned.
     */
    public static void dispatch(ErrorModel errorModel, Activity currentActivity) {
        log(errorModel);
        if (errorModel.getErrorCode().shouldPrompt()) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(errorModel, currentActivity));
        } else {
            dispatchInternal(errorModel, currentActivity);
        }
    }

    private static void dispatchInternal(ErrorModel errorModel, Activity currentActivity) {
        // A prompting code with no activity first sends a PROMPTING_USER_WITHOUT_ACTIVITY model
        // through the handlers, without logging it. It then still processes the original model
        // with the same null activity.
        if (errorModel.getErrorCode().shouldPrompt() && currentActivity == null) {
            process(new ErrorModel(ErrorDispatcher.class, ErrorCode.PROMPTING_USER_WITHOUT_ACTIVITY), new DefaultErrorContext(currentActivity));
        }
        process(errorModel, new DefaultErrorContext(currentActivity));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean log(ErrorModel errorModel) {
        ErrorCode errorCode = errorModel.getErrorCode();
        if (logger != null) {
            // The checks run in this order. A debug code logs at debug even if other bits are set.
            // FAILED_TO_START_UITOOLKIT, which has FATAL and WARNING, logs as an error. Codes with
            // none of these bits, like VERBOSE_LOG, log as verbose.
            if (errorCode.isDebug()) {
                logger.debug(errorModel);
            } else if (errorCode.isFatal() || errorCode.isError() || errorCode.shouldAssert()) {
                logger.error(errorModel);
            } else if (errorCode.isWarning()) {
                logger.warning(errorModel);
            } else {
                logger.verbose(errorModel);
            }
        }
        // An assert code waits and throws only when a debugger is attached. The throwable is
        // attached as the cause only on KitKat and later, where AssertionError's two-argument
        // constructor exists.
        if (errorCode.shouldAssert() && Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
            if (errorModel.getThrowable() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                throw new AssertionError(errorModel.getEndUserMessage());
            }
            throw new AssertionError(errorModel.getEndUserMessage(), errorModel.getThrowable());
        }
        return logger != null;
    }

    /**
     * Returns true if any handler ran. It stops right after a handler that cancels, so later
     * matching handlers are skipped.
     */
    private static boolean process(ErrorModel errorModel, DefaultErrorContext errorContext) {
        boolean handled = false;
        for (ErrorHandlerEntry entry : entries) {
            if (entry.invokeIfMatches(errorModel, errorContext)) {
                handled = true;
                if (errorContext.wasCancelled()) {
                    break;
                }
            }
        }
        return handled;
    }
}
