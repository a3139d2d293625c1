/*
 * Holds one process-wide Volley queue. The synchronized init creates it on the first call and does
 * nothing on later calls. getInstance is not synchronized and returns null until init has run.
 */
package com.amazon.ember.restaurant.merchant.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class RequestQueueInstance {
    private static RequestQueue requestQueue;

    public static synchronized void init(Context context) {
        if (requestQueue == null) {
            // The application context keeps the queue from holding on to whichever activity called
            // init.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getInstance() {
        return requestQueue;
    }
}
