// Stand-in for the device platform's DPLogger (not served by any registry); it writes to
// android.util.Log.
package com.amazon.dp.logger;

import android.util.Log;

public class DPLogger {
    private final String tag;

    public DPLogger(String tag) {
        this.tag = tag;
    }

    public void info(String method, String message) {
        Log.i(tag, method + ": " + message);
    }

    public void verbose(String method, String message) {
        Log.v(tag, method + ": " + message);
    }

    public void warn(String method, String message, Throwable throwable) {
        Log.w(tag, method + ": " + message, throwable);
    }
}
