package com.amazon.AndroidUIToolkit.events;

/**
 * Define a view capable of receiving UIEvents
 */
public interface UIPresenter extends UIResponder {
    /**
     * Handle a {@link UIEvent}
     * @param event The event to handle
     */
    boolean handleUIEvent(UIEvent event);

    /**
     * Pass another {@link UIPresenterDelegate} delegate down the hierarchy
     * @param delegate The delegate
     */
    void setPresenterDelegate(final UIPresenterDelegate delegate);
}
