/*
 * Decides whether a request URI matches a route path; RouteCache defaults to prefix matching.
 */
package com.amazon.AndroidUIToolkitContracts.navigation;

public interface RouteMatcher {
    public boolean isMatch(String uri, String matchPath);
}
