package com.amazon.AndroidUIToolkit.parser;

import android.view.View;

/**
 * Implement this to recreate the view after creating the {@code Component}
 * and configuring it.
 *
 */
public interface ComponentViewRestarter {
    /**
     * Builds the view again for the configured component.
     */
    View recreateView();
}
