package com.amazon.AndroidUIToolkitContracts.util;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Platform calls whose names changed between API levels.
 */
public class CompatibilityUtils {

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
}
