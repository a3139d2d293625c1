/*
 * Closes resources and releases file locks for cleanup code, skipping null arguments and logging
 * failures instead of throwing them, so a caller's finally block does not throw from these calls.
 */
package com.amazon.uitoolkit.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.FileLock;

import javax.annotation.Nullable;

/**
 * Stream related utility methods.
 */
public class StreamUtil {
    private static final String TAG = StreamUtil.class.getSimpleName();

    /**
     * Safely close a Closeable.
     *
     * @param toClose The Closeable.
     */
    public static void finallyClose(@Nullable Closeable toClose) {
        if (toClose != null) {
            try {
                toClose.close();
            } catch (Exception e) {
                // Any Exception from close is caught here, including unchecked ones, not only
                // IOException.
                Log.w(TAG, "Exception ignored while finally closing a resource.", e);
            }
        }
    }

    /**
     * Safely release a FileLock.
     *
     * @param toRelease The FileLock.
     */
    public static void finallyRelease(@Nullable FileLock toRelease) {
        if (toRelease != null) {
            try {
                toRelease.release();
            } catch (IOException e) {
                // Only IOException is caught here, so an unchecked exception from release still
                // propagates.
                Log.w(TAG, "Exception ignored while finally releasing FileLock.", e);
            }
        }
    }

}
