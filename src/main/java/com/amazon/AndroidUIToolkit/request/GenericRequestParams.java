package com.amazon.AndroidUIToolkit.request;

import android.net.Uri;

/**
 * Base for request parameters
 */
public class GenericRequestParams {

    /**
     * target of the request
     */
    public Uri uri;

    /**
     * source of the request
     */
    public Uri fromUri;

    /**
     * suppress analytics from the target request
     */
    public boolean suppressAnalytics = false;

    /**
     * suppress caching from the target request
     */
    public boolean noCache = false;

    /**
     * Delay loading for certain amount of time
     */
    public long delayLoadMs = 0;
}
