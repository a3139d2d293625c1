package com.amazon.uitoolkit.logging;

import android.util.Log;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * A page-load failure: where it happened, its code, and the exception or HTTP status behind it.
 * Each one is logged when it is made.
 */
public class ErrorModel {
    private final Class origin;
    private final ErrorCode code;
    private final String message;
    private final Integer httpStatus;

    public ErrorModel(Class origin, Throwable throwable, ErrorCode code) {
        // A null throwable gives a null message, which the main constructor replaces with the
        // code's name.
        this(origin, code, throwable, throwable != null ? throwable.getMessage() : null, null);
    }

    public ErrorModel(Class origin, int httpStatus, String message, ErrorCode code) {
        this(origin, code, null, message, httpStatus);
    }

    public ErrorModel(Class origin, ErrorCode code) {
        this(origin, code, null, null, null);
    }

    private ErrorModel(Class origin, ErrorCode code, Throwable throwable, String message, Integer httpStatus) {
        this.origin = origin;
        this.code = code;
        // message is never null; without one it is the code's name, e.g. "SSL_ERROR".
        this.message = message != null ? message : code.name();
        this.httpStatus = httpStatus;
        // Logged in the constructor, so even an ErrorModel that is never sent writes an error log.
        // origin must not be null here.
        Log.e(LogTags.UITOOLKIT_RCT, origin.getSimpleName() + ": " + code + " " + this.message
                + (httpStatus != null ? " (HTTP " + httpStatus + ")" : ""), throwable);
    }

    /**
     * The error as JS receives it: code, message, origin and, when there is one, the HTTP status.
     */
    public WritableMap toWritableMap() {
        WritableMap map = new WritableNativeMap();
        map.putString("code", code.name());
        map.putString("message", message);
        // The key is left out entirely when there is no status, so JS sees no httpStatus key
        // rather than a null.
        if (httpStatus != null) {
            map.putInt("httpStatus", httpStatus);
        }
        map.putString("origin", origin.getSimpleName());
        return map;
    }
}
