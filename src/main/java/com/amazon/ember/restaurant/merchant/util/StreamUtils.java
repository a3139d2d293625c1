/*
 * Closes any Closeable passed in, does nothing for null, and logs a failing close as a warning
 * instead of throwing.
 */
package com.amazon.ember.restaurant.merchant.util;

import java.io.Closeable;

public class StreamUtils {
    
    /** Closes a closeable quietly, logging exceptions, if present. */
    public static void closeFinally(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                ALog.warn("Could not close closeable", e);
            }
        }
    }

}
