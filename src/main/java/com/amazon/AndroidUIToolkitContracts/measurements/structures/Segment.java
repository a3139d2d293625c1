package com.amazon.AndroidUIToolkitContracts.measurements.structures;

/**
 * A simple representation of a Segment.
 */
public class Segment {
    /**
     * Plain data holder; every field starts null and none is checked here.
     */
    public String uri;
    public String component;
    public String subtype;
}
