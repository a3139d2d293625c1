/*
 * Carries a measured width and height with its source component id.
 */
package com.amazon.AndroidUIToolkit.events;

public class MeasuredEvent {

    public int width;

    public int height;

    public int sourceComponentId;
}
