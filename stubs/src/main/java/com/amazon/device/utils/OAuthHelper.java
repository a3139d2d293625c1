// Stand-in for the device utilities' OAuthHelper interface (not served by any registry).
package com.amazon.device.utils;

public interface OAuthHelper {
    String getAccessToken() throws Exception;
}
