package com.amazon.uitoolkit.reactnative.components;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A helper module that manages the creation of and the JavaScript response of callback requests dispatched to JavaScript.
 * The waiting code blocks until JavaScript returns the results or when timeout occurs.
 *
 * Example use:
 * CallbackRequest request = manager.dispatch(viewTag, "onAction", eventData);
 * ReadableMap result = manager.waitFor(request);
 */
public class RCTCallbackResultManager extends ReactContextBaseJavaModule {

    public static final String EVENT_DATA_KEY = "eventData";
    public static final String REQUEST_ID_KEY = "requestId";
    /**
     * Used by the waitFor overloads that take no timeout; a JS reply slower than this falls back
     * to the default value.
     */
    private static int DEFAULT_TIMEOUT_MILLISECONDS = 200;

    @Override
    public String getName() {
        return "RCTCallbackResultManager";
    }

    /**
     * Keys are held weakly, so an entry can vanish once no CallbackRequest or caller still
     * references its UUID; the synchronized wrapper makes single get, put and remove calls atomic
     * across the JS and waiting threads.
     */
    private Map<UUID, CountDownLatch> mJavaScriptRequests = Collections.synchronizedMap(new WeakHashMap<UUID, CountDownLatch>());
    /**
     * A null result is stored as a real entry, which is why waitFor checks containsKey instead of
     * testing the returned value for null. Keys are held strongly: the key of a reply is parsed
     * from its text, and nothing else references it until waitFor reads it.
     */
    private Map<UUID, ReadableMap> mJavaScriptResponses = Collections.synchronizedMap(new HashMap<UUID, ReadableMap>());

    public RCTCallbackResultManager(@NonNull ReactApplicationContext reactAppContext) {
        super(reactAppContext);
    }

    /**
     * An exported react method, to be called from JavaScript, to fulfill the request received on the native side.
     * @param requestId ID to match a previously dispatched exported event via RCT bridge.
     * @param result JSON representation of the result sent back to native side. Can be null.
     */
    @ReactMethod
    public void fullfillRequest(String requestId, ReadableMap result /*null allowed*/) {
        // A missing ID cannot match any request, so it is dropped without logging.
        if (requestId == null) { return; }
        try {
            UUID requestUUID = UUID.fromString(requestId);

            // "Register" the result and unblock the thread waiting for the result
            // Order is important here, result must be set in JS Response, and then the latch modified.
            // This is because temporal changes can occur in other threads. Since all map operations are synchronized,
            // this guarantees the thread waiting for the latch takes the correct value even if latch is triggered by other threads.
            mJavaScriptResponses.put(requestUUID, result);
            // Removing rather than reading the latch means a second reply for the same ID finds
            // nothing and only logs a warning.
            CountDownLatch latch = mJavaScriptRequests.remove(requestUUID);
            if (latch != null) {
                latch.countDown();
            } else {
                FLog.w(UITReactWebViewManager.class, "Request gone! (uuid: %s)", requestUUID);
            }
        } catch (IllegalArgumentException e) {
            // UUID.fromString rejects text that is not a UUID; the reply is then ignored and the
            // waiter runs until its timeout.
            FLog.e(RCTCallbackResultManager.class, "Malformed request UUID found on callback response: %s", requestId, e);
        } catch (Exception e) {
            FLog.e(RCTCallbackResultManager.class, "Unknown exception occurred while fulfilling JS request", e);
        }
    }

    /**
     * Encapsulates JavaScript callback request logic, so that the result of the call can be later waited for.
     * Uses RCTEventEmitter to dispatch a JavaScript event to the component with the id "tag". The given payload is
     * wrapped together with a request ID, that should be used when the JavaScript side fulfills the request.
     * @param event JavaScript event that is to be dispatched through the React bridge.
     * @param properties event payload, sent under the "eventData" key next to the "requestId" key.
     * @param tag The reactTag to dispatch the event to.
     */
    public CallbackRequest dispatch(int tag, @NonNull String event, WritableMap properties) {
        // Generate a random request ID and add them callback latch
        UUID requestUUID = UUID.randomUUID();
        // A count of one, so the single countDown in fullfillRequest releases the waiter.
        CountDownLatch latch = new CountDownLatch(1); // count down from 1
        // The latch must be registered before the event is sent, or a fast JS reply would find no
        // latch and the waiter would miss its signal.
        mJavaScriptRequests.put(requestUUID, latch); // "reserve" a request for the above ID

        FLog.d(RCTCallbackResultManager.class, "Dispatching %s (uuid: %s)", event, requestUUID.toString());

        // create new wrapper object {requestId: _, eventData: properties}
        WritableMap requestWrapper = getRequestWrapper(requestUUID, properties);

        // dispatch the event
        ReactContext reactContext = getReactApplicationContext();
        RCTEventEmitter viewManager = reactContext.getJSModule(RCTEventEmitter.class);
        // Sends {requestId, eventData} to the view with this tag; the reply comes back through
        // fullfillRequest on another thread.
        viewManager.receiveEvent(tag, event, requestWrapper);
        return new CallbackRequest(requestUUID);
    }

    private WritableMap getRequestWrapper(@NonNull UUID requestId, WritableMap eventData) {
        WritableMap requestWrapper = new WritableNativeMap();
        requestWrapper.putString(REQUEST_ID_KEY, requestId.toString());
        // A null payload is passed through as given.
        requestWrapper.putMap(EVENT_DATA_KEY, eventData); // eventdata is user-specified
        return requestWrapper;
    }

    /**
     * Waits for the JavaScript result of a dispatched event specified by CallbackRequest.
     * Blocks the thread that the method is called in. Default value is returned when timeout occurs.
     *
     * @param request CallbackRequest to be fullfilled
     * @param timeoutInMilliseconds the time to wait for JavaScript response, before timeout.
     * @param defaultValue value to be returned when timeout occurs.
     */
    public ReadableMap waitFor(@NonNull CallbackRequest request, int timeoutInMilliseconds, @Nullable ReadableMap defaultValue) {
        UUID requestUUID = request.getRequestId();
        // Null here means the reply already arrived and removed the latch, so no wait is needed.
        CountDownLatch latch = mJavaScriptRequests.get(requestUUID);
        try {
            // the latch is already gone when the request was fulfilled before waiting
            if (latch != null) {
                // The boolean result is ignored; whether a response exists is decided below from
                // the response map.
                latch.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // On interrupt the interrupt flag is restored for the caller, and the method still falls
            // through to return a result or the default.
            FLog.w(RCTCallbackResultManager.class, "Thread was interrupted while waiting for JavaScript result");
            Thread.currentThread().interrupt();
        } finally {
            // Clears the latch even on timeout so a late reply finds no latch and only logs a
            // warning.
            mJavaScriptRequests.remove(requestUUID);
        }

        // if waiting has finished before timeout, return the result or default
        if (mJavaScriptResponses.containsKey(requestUUID)) {
            // Removing the entry lets each response be read only once; the value may be null if
            // JavaScript sent null.
            return mJavaScriptResponses.remove(requestUUID);
        } else {
            return defaultValue;
        }
    }

    @Nullable
    public ReadableMap waitFor(@NonNull CallbackRequest request) {
        return waitFor(request, DEFAULT_TIMEOUT_MILLISECONDS, null);
    }

    @NonNull
    public ReadableMap waitFor(@NonNull CallbackRequest request, @NonNull ReadableMap defaultValue) {
        return waitFor(request, DEFAULT_TIMEOUT_MILLISECONDS, defaultValue);
    }

    @Nullable
    public ReadableMap waitFor(@NonNull CallbackRequest request, int timeout) {
        return waitFor(request, timeout, null);
    }
}
