package com.amazon.ember.restaurant.merchant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionStatus {

    /**
     * Checks to see if the app is online (connected to a working network).
     *
     * @param context the context of the application
     * @return true if it is online, false otherwise
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no network is active, waits 500 ms and checks once more, so a network that is
        // briefly switching still counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            try {
                Thread.sleep(500);
                netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    return true;
                }
            } catch (InterruptedException e) {
                // An interrupted wait counts as offline.
                ALog.error(e);
            }
            return false;
        }
        return true;
    }
}
