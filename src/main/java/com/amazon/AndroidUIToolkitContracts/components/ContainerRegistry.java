package com.amazon.AndroidUIToolkitContracts.components;

import java.util.HashSet;
import java.util.Set;

/**
 * A container registry is used to track the components that have belong to an overall container.
 * This provides path to the overall component that represents the container and then any
 * children that the container has.
 */
public class ContainerRegistry {

    /**
     * A HashSet gives no order, so visits and searches over children do not follow layout order.
     */
    private final Set<Component> idSet = new HashSet<>();
    private final Component parentScope;

    /**
     * Creates a new instance of the {@link ContainerRegistry} class that represents a container
     * component within an app.
     *
     * @param component The parent component.
     */
    public ContainerRegistry(Component component) {
        parentScope = component;
    }

    /**
     * Gets the id for our parent scope object. This is the full ID path.
     *
     * @return Full ID path to the parent scope component.
     */
    public String getFullId() {
        return parentScope.getFullId();
    }

    /**
     * Registers a component with the container. This component is assumed to belong to the current
     * parent component.
     *
     * @param child A component that belongs to the parent component for this container.
     */
    public void registerChild(Component child) {
        idSet.add(child);
    }

    /**
     * Visits all of the children components within the container.
     *
     * @return {@code true} if the visitor has not cancelled the operation, otherwise it returns
     * {@code false}.
     */
    public boolean visit(VisitorContext visitor) {
        boolean success = true;
        for (Component c : idSet) {
            c.visit(visitor);
            if (visitor.isCancelled()) {
                success = false;
                break;
            }
        }
        return success;
    }

    /**
     * Finds a component by its dot-separated full ID path.
     *
     * @param id   ID of the component to find.
     * @return The component with the given ID value, or null if it isn't found.
     */
    public Component findByFullId(String id) {
        Component result = null;
        int indexOfPeriod;
        String leading;
        String trailing = null;

        if (id == null) {
            result = null;
        } else {
            indexOfPeriod = id.indexOf('.');

            // An id starting with a dot does not split, so the whole string is compared and fails.
            if (indexOfPeriod > 0) {
                leading = id.substring(0, indexOfPeriod);
                trailing = id.substring(indexOfPeriod + 1);
            } else {
                leading = id;
            }

            if (!leading.equals(parentScope.getId())) {
                result = null;
            } else {
                if (trailing != null) {

                    for (Component visiting : idSet) {
                        result = visiting.findByFullId(trailing);
                        if (result != null) {
                            break;
                        }
                    }

                } else {
                    // An id without a dot resolves to the container itself.
                    result = parentScope;
                }
            }
        }
        return result;
    }


}
