/*
 * Checks the error pipeline. ErrorDispatcher holds a logger and an ordered list of handlers, some
 * guarded by filters built with ErrorFiltering, and ErrorSink raises ErrorModels for an activity
 * with retry and cancel callbacks. The test registers three handlers in order and raises four
 * codes. It then checks which handler saw which code, and when. It also checks that one handler's
 * cancelPropagation hides READING_BLOCK from the handler after it, and what the logger wrote.
 */
package com.amazon.AndroidUIToolkitContracts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlingTest {

    @Test
    public void raisedErrorsAreLoggedFilteredAndHandledWithRetryAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDispatcher.setLogger(new DefaultLoggingHandler());
        List<ErrorCode> eitherHandled = new ArrayList<>();
        List<ErrorModel> bothHandled = new ArrayList<>();
        List<ErrorCode> allHandled = new ArrayList<>();
        // This filter matches UNEXPECTED_DATA_TYPE or any fatal error. FAILED_TO_START_UITOOLKIT
        // reaches this handler with another code, so it must match as fatal.
        ErrorDispatcher.addHandler(ErrorFiltering.onErrorCode(ErrorCode.UNEXPECTED_DATA_TYPE).or().isFatal().create(),
                (errorModel, errorContext) -> eitherHandled.add(errorModel.getErrorCode()));
        // Matches READING_BLOCK only when it is retryable. Cancelling propagation here keeps the
        // unfiltered handler registered after it from ever seeing READING_BLOCK.
        ErrorDispatcher.addHandler(ErrorFiltering.onErrorCode(ErrorCode.READING_BLOCK).and().isRetryable().create(),
                (errorModel, errorContext) -> {
                    bothHandled.add(errorModel);
                    errorContext.cancelPropagation();
                });
        // A handler with no filter receives every error that propagation lets through.
        ErrorDispatcher.addHandler((errorModel, errorContext) -> allHandled.add(errorModel.getErrorCode()));

        ErrorSink sink = new ErrorSink(activity);
        int[] retriedAndCancelled = {0, 0};
        sink.setRetryHandler(() -> retriedAndCancelled[0]++);
        sink.setCancelHandler(() -> retriedAndCancelled[1]++);
        sink.raise(getClass(), ErrorCode.UNEXPECTED_DATA_TYPE);
        sink.raise(getClass(), ErrorCode.FAILED_TO_START_UITOOLKIT);
        sink.raise(getClass(), ErrorCode.READING_DATA);
        sink.raise(getClass(), ErrorCode.READING_BLOCK);
        // Errors that prompt the user reach the handlers later, on the main thread.
        assertEquals(List.of(ErrorCode.UNEXPECTED_DATA_TYPE, ErrorCode.FAILED_TO_START_UITOOLKIT), allHandled);
        // Idling the main looper delivers the deferred READING_DATA to the unfiltered handler.
        // READING_BLOCK still never arrives there, because the filtered handler before it stopped
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ErrorCode.UNEXPECTED_DATA_TYPE, ErrorCode.FAILED_TO_START_UITOOLKIT), eitherHandled);
        assertEquals(List.of(ErrorCode.UNEXPECTED_DATA_TYPE, ErrorCode.FAILED_TO_START_UITOOLKIT, ErrorCode.READING_DATA), allHandled);

        // The handler that stopped READING_BLOCK offers the user retry and cancel.
        ErrorModel readingBlock = bothHandled.get(0);
        // retry and cancel on the model reach the sink's handlers, but their counts are checked
        // only after the main looper has been idled.
        readingBlock.retry();
        readingBlock.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, retriedAndCancelled[0]);
        assertEquals(1, retriedAndCancelled[1]);
        ErrorModel noNetwork = new ErrorModel(getClass(), ErrorCode.NO_NETWORK);
        noNetwork.setRetryHandler(() -> retriedAndCancelled[0]++);
        // A model built directly for NO_NETWORK is not retryable even though it has a retry
        // handler, so a handler alone does not make an error retryable.
        assertFalse(noNetwork.isRetryable());

        // Each error is logged at its level under its origin's tag; prompting errors count as errors.
        Logs.d(getClass(), "page shown");
        Logs.v(getClass(), "view measured");
        List<String> logged = new ArrayList<>();
        // The tag is "AndroidUIToolkit." followed by the origin class's simple name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidUIToolkit.ErrorHandlingTest")) {
            logged.add(item.type + " " + item.msg);
        }
        // UNEXPECTED_DATA_TYPE logs at WARN and the other three at ERROR. Each error message is a
        // description followed by its code in parentheses, in the order the errors were raised.
        assertEquals(List.of(Log.WARN + " The server did not send the expected data (UNEXPECTED_DATA_TYPE)",
                Log.ERROR + " UIToolkit failed to initialize (FAILED_TO_START_UITOOLKIT)",
                Log.ERROR + " An error occurred reading data from the server (READING_DATA)",
                Log.ERROR + " An error occurred reading from the server (READING_BLOCK)",
                Log.DEBUG + " page shown", Log.VERBOSE + " view measured"), logged);
    }
}
