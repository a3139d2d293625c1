/*
 * Lists the URI schemes ParseRequestHelper accepts, matched by upper-cased name.
 */
package com.amazon.AndroidUIToolkitClient.structures;

public class UriScheme{

    public enum LoadMode {
        URL,
        ASSET,
        RESOURCE,
        LOCALFILE,
        HTTP,
        HTTPS
    }

}
