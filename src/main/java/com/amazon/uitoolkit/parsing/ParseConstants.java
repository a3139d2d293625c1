/*
 * String constants for the JSON keys the response readers match on, and for the block-type values
 * that decide how a block's entries are dispatched.
 */
package com.amazon.uitoolkit.parsing;

class ParseConstants {
    public static final String BLOCK_KEY = "block";
    public static final String DATA_PRIORITY_KEY = "data-priority";
    public static final String CONTENTS_KEY = "contents";
    public static final String DATA_BLOCK = "data";
    public static final String LAYOUT_BLOCK = "layout";
    public static final String METADATA_BLOCK = "metadata";
    public static final String ROUTES_KEY = "routes";
    public static final String OFFLINE_MODE_KEY = "offline-mode";
    public static final String ID_KEY = "id";
}
