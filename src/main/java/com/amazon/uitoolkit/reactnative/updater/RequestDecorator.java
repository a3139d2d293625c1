/*
 * Hook that adds headers or other settings to the bundle request before it is sent.
 */
package com.amazon.uitoolkit.reactnative.updater;

import okhttp3.Request;

public interface RequestDecorator {
    void decorate(Request.Builder builder);
}
