/*
 * Maps element names to component classes for the package built with the "uit" name; the
 * registrar's add calls are chained, and the popover entry passes a second name, "fullscreen",
 * alongside its class.
 */
package com.amazon.AndroidUIToolkit.components;

import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.parser.Registrar;

/**
 * The default registrar for the toolkit namespace.
 */
public class DefaultComponentsPackage extends com.amazon.AndroidUIToolkitContracts.parser.Package<Component> {

    @Override
    public void register(Registrar<Component> builder) {
        builder.add("root", RootComponent.class)
                .add("view-group", ViewGroupComponent.class)
                .add("repeater", Repeater.class)
                .add("pair-group", TwoGroupComponent.class)
                .add("popover", "fullscreen", PopoverComponent.class);
    }

    public DefaultComponentsPackage() {
        super("uit");
    }
}
