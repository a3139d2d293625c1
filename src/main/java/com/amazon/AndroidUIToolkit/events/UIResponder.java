package com.amazon.AndroidUIToolkit.events;

/**
 * Marker interface for an element which is capable of "claiming" a touch event
 */
public interface UIResponder {
}
