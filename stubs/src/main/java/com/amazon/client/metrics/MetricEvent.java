// Stand-in for the device metrics client's MetricEvent (the client is not served by any registry and reports to a device service).
package com.amazon.client.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricEvent {
    public final String program;
    public final String source;
    public final Map<String, Double> counters = new LinkedHashMap<>();

    public MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public void addCounter(String name, double value) {
        Double old = counters.get(name);
        counters.put(name, old == null ? value : old + value);
    }

    @Override
    public String toString() {
        return program + "/" + source + " counters=" + counters;
    }
}
