package com.amazon.uitoolkit.logging;

/**
 * Kinds of failure reported to JS when a page cannot be loaded.
 */
public enum ErrorCode {
    /**
     * JS receives the constant's name, so renaming a constant changes what JS sees.
     */
    UNKNOWN_HOST,
    SSL_ERROR,
    CONNECT_EXCEPTION,
    NETWORK_GENERAL,
    ERROR_RESPONSE_500,
    ERROR_RESPONSE_400,
    JSON_EXCEPTION,
    EXPECTED_NATIVE_GOT_WEB
}
