package com.amazon.AndroidUIToolkitContracts.components;

import com.amazon.AndroidUIToolkitContracts.serialization.ObjectReaderCallback;

/**
 * A reader callback for components. This extends the functionality for a layout
 * reader which can parse arrays, objects, and read values being set on an object
 * to allow a widget to initialize a given type.
 */
public interface LayoutReaderCallback extends ObjectReaderCallback {

    /**
     * Gets the component that has been read.
     *
     * @return {@link Component} object or {@code null} if there's nothing requested here.
     */
    Component getComponent();
}
