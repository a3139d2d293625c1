package com.amazon.AndroidUIToolkitContracts.activities;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorModel;

/**
 * Classes should implement this interface if they are to UIToolkitFragments in the activity and there's lack of network connection.
 */
public interface HandleNoNetwork {

    /**
     * Called with the error details when no network connection is available.
     */
    public void noNetworkExists(ErrorModel errorModel);

}
