package com.amazon.AndroidUIToolkitContracts.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Platform calls whose names changed between API levels.
 */
public class CompatibilityUtils {

    /**
     * The listener's removal under its API 16 name, the app's minimum SDK.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // This name exists from API 16; older levels only have the deprecated
        // removeGlobalOnLayoutListener.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
