package com.amazon.AndroidUIToolkit.request;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Parameters for a given web request
 */
public class WebRequestParams extends GenericRequestParams {

    /**
     * the source context
     */
    public URL fromUrl;

    /**
     * the URL to go to
     */
    public URL url;

    /**
     * Constructor
     * @param uri the target context
     * @param fromUri the source context
     * @throws MalformedURLException
     */
    public WebRequestParams(Uri uri, Uri fromUri) throws MalformedURLException
    {
        // A null uri throws here before any field is set; a uri that is not a valid URL throws
        // MalformedURLException.
        url = new URL(uri.toString());
        fromUrl = fromUri != null ? new URL(fromUri.toString()) : null;
        this.uri = uri;
        this.fromUri = fromUri;
    }

    /**
     * Constructor
     * @param genericParams A set of generic params to transfer targets from
     * @throws MalformedURLException
     */
    public WebRequestParams(GenericRequestParams genericParams) throws MalformedURLException
    {
        url = new URL(genericParams.uri.toString());
        // fromUri is optional; a null source leaves fromUrl null instead of throwing.
        fromUrl = genericParams.fromUri != null ? new URL(genericParams.fromUri.toString()) : null;
        uri = genericParams.uri;
        fromUri = genericParams.fromUri;
        noCache = genericParams.noCache;
        suppressAnalytics = genericParams.suppressAnalytics;
        delayLoadMs = genericParams.delayLoadMs;
    }
}
