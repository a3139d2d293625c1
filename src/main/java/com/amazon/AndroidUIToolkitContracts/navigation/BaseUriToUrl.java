/*
 * Builds an https URL from a Uri: subclasses supply the host, the Uri's host becomes the path by
 * default, and any encoded query is kept.
 */
package com.amazon.AndroidUIToolkitContracts.navigation;

import android.net.Uri;

public abstract class BaseUriToUrl implements UriToUrl{

    @Override
    public String getUrl(Uri uri) {
        String query = uri.getEncodedQuery();
        return "https://" + getHost() + getPath(uri) + (query != null ? "?" + query : "");
    }

    protected String getPath(Uri uri) {
        return uri.getHost();
    }

    protected abstract String getHost();
}
