/*
 * Declares a chainable sink that takes cookies as name and value strings.
 */
package com.amazon.AndroidUIToolkitContracts.request;

public interface CookieCollector {

    CookieCollector addCookie(String name, String value);

}
