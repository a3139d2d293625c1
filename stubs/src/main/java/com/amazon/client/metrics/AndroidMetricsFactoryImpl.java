// Stand-in for the device metrics client's AndroidMetricsFactoryImpl (the client is not served by any registry and reports to a device service).
// It keeps every recorded event in RECORDED, where tests and the runner read them, and logs it.
package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    /** Every event recorded in this process, oldest first. */
    public static final List<MetricEvent> RECORDED = Collections.synchronizedList(new ArrayList<MetricEvent>());
    public static volatile String deviceType;
    public static volatile String deviceId;
    public static volatile String preferredMarketplace;
    private static AndroidMetricsFactoryImpl instance;
    private volatile boolean shutDown;

    public static synchronized MetricsFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMetricsFactoryImpl();
        }
        return instance;
    }

    /**
     * Stops recording; the next getInstance starts a new factory.
     */
    public static synchronized void shutdown() {
        if (instance != null) {
            instance.shutDown = true;
            instance = null;
        }
    }

    public static void setDeviceType(Context context, String type) {
        deviceType = type;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static void setPreferredMarketplace(Context context, String marketplace) {
        preferredMarketplace = marketplace;
    }

    @Override
    public ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source) {
        return new ClickStreamMetricsEvent(program, source);
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        if (!shutDown) {
            Log.i("Metrics", "record " + event);
            RECORDED.add(event);
        }
    }
}
