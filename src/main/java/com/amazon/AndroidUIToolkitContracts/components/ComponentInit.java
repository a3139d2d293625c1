package com.amazon.AndroidUIToolkitContracts.components;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Represents an object that gets access to the component. It allows a framework to initialize a component or obtain the default view.
 */
public interface ComponentInit {

    /**
     * Initializes a base component as something that could be anything that's a direct descendant
     * of component.
     *
     * @param componentName Name associated with the component.
     * @param role          The role associated with the component.
     */
    void init(String componentName, String role);

    /**
     * Ensures an identifier was created for this component. If one wasn't created it creates one.
     *
     * @param parentContainer The {@link ContainerRegistry} representing the parent container.
     * @param childNumber     The index for a child being used to generate the name.
     */
    void ensureId(ContainerRegistry parentContainer, int childNumber);


    /**
     * Creates the view for this object. Once the view is obtained
     * {@link Component#prepareView(ViewContext, View)} is called in order to prepare the view for use.
     *
     * @param viewContext Reference to the {@link ViewContext}.
     * @param container   {@link View} parent. This may be needed to react to create the instance.
     * @return The constructed {@link View}.
     * @throws ComponentException Thrown if there's an issue with the view creation process.
     */
    View createView(ViewContext viewContext, Bundle savedInstanceState, ViewGroup container)
            throws ComponentException;
}
