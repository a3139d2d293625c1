package com.amazon.AndroidUIToolkit.components;

/**
 * Indicates a UI Component updates the NotifyingScrollView in response to UIScrollEvents
 */

public interface SelfScrollingComponent {
    /**
     * True if this component handled UIScrollEvents, updated the NotifyingScrollView, and
     * further super.onReceiveUIEvent() calls are unnecessary.
     */

    public boolean canManageScrolling();
}
