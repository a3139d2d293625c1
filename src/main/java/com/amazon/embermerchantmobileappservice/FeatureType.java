/*
 * Holds the three feature type names, WebView, Native and External, as string constants returned
 * together by values(); the private constructor throws, so no instance exists.
 */
package com.amazon.embermerchantmobileappservice;

public class FeatureType {
    private static final String[] values =
            { FeatureType.WebView, FeatureType.Native, FeatureType.External };
    
    public static String[] values() {
        return values;
    }
    
    public static final String WebView = "WebView";
    public static final String Native = "Native";
    public static final String External = "External";
    
    private FeatureType() {
        throw new UnsupportedOperationException();
    }

}
