package com.amazon.AndroidUIToolkit.parser;

import com.amazon.AndroidUIToolkitContracts.components.Component;

/**
 * A library of all components
 *
 */
public final class ComponentFactories {
    /**
     * Factory for all components
     */
    public static final ComponentFactory<Component> COMPONENTS = new ComponentFactory<Component>();

}
