// Stand-in for the device metrics client's DataPoint (the client is not served by any registry and reports to a device service).
package com.amazon.client.metrics;

public class DataPoint {
    public final String name;
    public final String value;
    public final int samples;
    public final DataPointType type;

    public DataPoint(String name, String value, int samples, DataPointType type) {
        this.name = name;
        this.value = value;
        this.samples = samples;
        this.type = type;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
