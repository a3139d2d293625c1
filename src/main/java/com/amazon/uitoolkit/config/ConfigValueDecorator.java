package com.amazon.uitoolkit.config;

/**
 * A UIToolkitConfig setter for a UIToolkitConfig property that lacks a public setter.
 * @param <T> Type of UIToolkitConfig property that this setter acts upon
 */
public interface ConfigValueDecorator<T> {
    /**
     * Perform any configuration on the argument that is needed prior to building.
     * @param value - value to be decorated.
     */
    void decorate(T value);
}
