// Stand-in for the device metrics client's MetricsFactory (the client is not served by any registry and reports to a device service).
package com.amazon.client.metrics;

public interface MetricsFactory {
    ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source);

    MetricEvent createMetricEvent(String program, String source);

    void record(MetricEvent event);
}
