package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.components.Component;

/**
 * Passed back after the root component view has been created.
 *
 */
public interface ComponentViewReady {
    /**
     * Root component whose view was created.
     */
    Component getRoot();

    ComponentViewRestarter getRestarter();
}
