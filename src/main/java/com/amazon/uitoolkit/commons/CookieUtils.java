package com.amazon.uitoolkit.commons;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers for writing cookies into a java.net CookieHandler.
 */
public class CookieUtils {

    protected CookieUtils() {
        // Utility class
    }

    /**
     * Adds cookies to a cookie handler instance.
     * @param cookieHandler - The {@link java.net.CookieHandler} against which cookies should be set
     * @param uri - the URI with which the cookies should be set
     * @param cookies - the cookies themselves. These Strings should be in the "Set-Cookie" form.
     * @throws java.io.IOException if the cookie handler fails to store the cookies
     */
    public static void addCookies(@NonNull final CookieHandler cookieHandler,
                                  @NonNull final URI uri,
                                  @NonNull final List<String> cookies)
            throws IOException {
        // All cookies go under one "Set-Cookie" key, so the handler parses each string as a
        // response header; an empty list stores nothing.
        try {
            cookieHandler.put(uri, Collections.singletonMap("Set-Cookie", cookies));
        } catch (IOException e) {
            Log.e("UIToolkitReact", "Failed to add cookies for URI " + uri.toString());
            // The failure is logged with the URI and then rethrown, so callers still see the
            // IOException.
            throw e;
        }
    }
}
