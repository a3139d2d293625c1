package com.amazon.ember.restaurant.merchant.connectivity;

import android.content.Context;

import com.amazon.uitoolkit.offline.OfflineModeUtils;

/**
 * Network state for receivers; answers at once, without waiting for a network that is switching.
 */
public class ConnectivityService {
    public static boolean isConnectedToNetwork(Context context) {
        // This is what OfflineModeUtils reports right now; there is no wait or retry here.
        return OfflineModeUtils.isOnline(context);
    }
}
