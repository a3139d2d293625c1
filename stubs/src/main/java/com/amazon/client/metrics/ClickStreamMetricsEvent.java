// Stand-in for the device metrics client's ClickStreamMetricsEvent (the client is not served by any registry and reports to a device service).
package com.amazon.client.metrics;

import com.amazon.client.metrics.clickstream.UsageInfo;

import java.util.ArrayList;
import java.util.List;

public class ClickStreamMetricsEvent extends MetricEvent {
    public final List<DataPoint> dataPoints = new ArrayList<>();
    public boolean anonymous = true;
    public String nonAnonymousSessionId;
    public UsageInfo usageInfo;

    public ClickStreamMetricsEvent(String program, String source) {
        super(program, source);
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setNonAnonymousSessionId(String sessionId) {
        nonAnonymousSessionId = sessionId;
    }

    public void addDataPoint(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    public void setUsageInfo(UsageInfo usageInfo) {
        this.usageInfo = usageInfo;
    }

    @Override
    public String toString() {
        return super.toString() + " usage=" + usageInfo + " dataPoints=" + dataPoints
                + (anonymous ? "" : " session=" + nonAnonymousSessionId);
    }
}
