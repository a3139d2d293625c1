package com.amazon.AndroidUIToolkit.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class UXUtils {

    private final static String TAG = "UXUtils";

    //Returns the view's rectangle in screen coordinates.
    public static Rect getScreenRectForView(View view) {
        int[] p = new int[2];
        view.getLocationOnScreen(p);
        return new Rect(p[0], p[1], p[0] + view.getWidth(), p[1] + view.getHeight());
    }

    //Returns the view's rectangle within its parent, adjusted by its translation.
    public static Rect getViewRect(View view) {
        // The edges shift by translationX and translationY.
        return new Rect(view.getLeft() + (int) view.getTranslationX(), view.getTop() + (int) view.getTranslationY(), view.getLeft() + view.getWidth() + (int) view.getTranslationX(), view.getBottom() + (int) view.getTranslationY());
    }

    //Offsets a rectangle by the view's scroll position
    public static Rect convertRectToView(Rect rect, View view) {
        int top = rect.top;
        int left = rect.left;
        // Subtracting the scroll turns content coordinates into visible ones: top 300 with scrollY
        // 100 gives 200. Width and height stay the same.
        top -= view.getScrollY();
        left -= view.getScrollX();
        return new Rect(left, top, left + rect.width(), top + rect.height());
    }

    /**
     * Set position of a view in absolute pixels.  If the view's layout params support margins,
     * the top position is set as the top margin.
     */
    public static void setViewRect(View view, Number left, Number top, Number width, Number height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams margins = null;
        // Only margin-aware params can take the top position as a margin; any other kind gets
        // setTop() directly.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) layoutParams;
        }

        if (left != null) {
            // setLeft() alters the laid-out position directly and can be reset by the next layout
            // pass.
            view.setLeft(left.intValue());
        }

        if (top != null) {
            if (margins != null) {
                margins.topMargin = top.intValue();
            } else {
                view.setTop(top.intValue());
            }
        }

        if (width != null) {
            // Assumes the view already has layout params; setting width or height on a view
            // without them throws.
            layoutParams.width = width.intValue();
        }

        if (height != null) {
            layoutParams.height = height.intValue();
        }

        // Reapplying the params requests a new layout so that margin and size changes take effect.
        view.setLayoutParams(layoutParams);
    }
}
