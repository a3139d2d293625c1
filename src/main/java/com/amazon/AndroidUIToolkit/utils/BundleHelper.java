/*
 * Renders a Bundle as text, "null" for a null bundle, otherwise each "key = value" pair appended
 * with no separator between entries.
 */
package com.amazon.AndroidUIToolkit.utils;

import android.os.Bundle;

public class BundleHelper {
    public static String toString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle == null) {
            sb.append("null");
        }else {
            for (String key : bundle.keySet()) {
                sb.append(key + " = " + String.valueOf(bundle.get(key)));
            }
        }

        return sb.toString();
    }
}
