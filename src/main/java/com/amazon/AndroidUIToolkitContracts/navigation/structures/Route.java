/*
 * Maps a page to its render mode, an optional activity class and extra properties. Equality and
 * hash use only the page, and ordering uses only its length.
 */
package com.amazon.AndroidUIToolkitContracts.navigation.structures;

import java.util.Map;

public class Route implements Comparable<Route> {
    public String page = null;
    public RenderMode renderMode = null;
    public Class activityClass = null;
    public Map<String, Object> additionalProperties;

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof Route) {
            isEqual = page.equals(((Route)o).page);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return page == null? 0 : page.hashCode();
    }

    // routes with longer pages sort first
    @Override
    public int compareTo(Route a) {
        // Only the lengths are compared, so two different pages of equal length compare as 0.
        return (page.length() > a.page.length()) ? -1 : (page.length() < a.page.length()) ? 1:0;
    }
}
