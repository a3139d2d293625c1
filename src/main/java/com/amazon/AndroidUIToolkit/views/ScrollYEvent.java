package com.amazon.AndroidUIToolkit.views;

/**
 * Event that scrolls a scroll view to a given Y offset.
 */
@SuppressWarnings("WeakerAccess")
public class ScrollYEvent {
    /**
     * Offset in pixels passed straight to scrollTo as the y coordinate; x is always reset to 0.
     */
    public int yOffset;
}
