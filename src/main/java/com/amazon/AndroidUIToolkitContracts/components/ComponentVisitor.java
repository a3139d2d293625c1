package com.amazon.AndroidUIToolkitContracts.components;

/**
 * The callback that can be used for tracking what children (or itself) has been visited.
 * It can be called by {@link com.amazon.AndroidUIToolkitContracts.components.Component#visit(VisitorContext)}
 * or {@link ContainerComponent#visit(VisitorContext)}
 */
public interface ComponentVisitor {
    /**
     * Called with the component being visited, which can be used for tracking what children
     * a given container has.
     *
     * @param component A given component.
     */
    void visiting(Component component);
}
