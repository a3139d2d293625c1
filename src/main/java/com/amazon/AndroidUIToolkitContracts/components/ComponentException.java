package com.amazon.AndroidUIToolkitContracts.components;

/**
 * Exception raised when a component fails, wrapping the underlying cause.
 */
public class ComponentException extends Exception {
    /**
     * Creates an instance of the Component Exception
     * @param componentType the component in which the exception occurred
     * @param ex the inner exception
     */
    public ComponentException(Component componentType, Throwable ex) {
        // The message names the component's runtime class, and the original throwable is kept as
        // the cause.
        super(String.format("Exception occurred in component %s", componentType.getClass().getName()),ex);
    }
}
