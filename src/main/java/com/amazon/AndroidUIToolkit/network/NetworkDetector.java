package com.amazon.AndroidUIToolkit.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.amazon.AndroidUIToolkitContracts.activities.HandleNoNetwork;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorModel;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;

/**
 * Checks for a connected network before a request. When there is none, the error (airplane mode
 * or no network) is raised here, since callers then skip the request silently.
 */
public class NetworkDetector {

    public static boolean isNetworkUp(Context context, ErrorSink errorSink) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. The network must be connected, not
        // just connecting.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        // The setting reads 1 when airplane mode is on. A missing setting defaults to 0 and
        // reports NO_NETWORK.
        ErrorCode code = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1
                ? ErrorCode.AIRPLANE_MODE : ErrorCode.NO_NETWORK;
        errorSink.raise(NetworkDetector.class, code);
        // The sink always gets the error. An activity context implementing HandleNoNetwork is also
        // told, with the same code.
        if (context instanceof HandleNoNetwork) {
            ((HandleNoNetwork) context).noNetworkExists(new ErrorModel(NetworkDetector.class, code));
        }
        return false;
    }
}
