package com.amazon.ember.restaurant.merchant.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread.
 */
public class ThreadUtils {
    /**
     * A cached pool starts a thread whenever none is idle, so tasks never queue behind each other.
     */
    private static final ExecutorService BACKGROUND_POOL = Executors.newCachedThreadPool();

    public static void runOnBackgroundThread(Runnable runnable) {
        BACKGROUND_POOL.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Posting defers the runnable even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
