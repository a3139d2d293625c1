/*
 * A React Native module that JavaScript calls to report timing metrics. Each send method builds a
 * Segment, converts milliseconds to microseconds, wraps both in a MetricDoc and hands it to the
 * metric recorder held by the shared ConfigStore; sendFullMetrics also records a URL.
 */
package com.amazon.uitoolkit.reactnative.components;

import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.measurements.MetricDoc;
import com.amazon.AndroidUIToolkitContracts.measurements.structures.Segment;
import com.amazon.uitoolkit.config.ConfigStore;
import com.amazon.uitoolkit.config.UIToolkitConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class UIToolkitRecordTimeManager extends ReactContextBaseJavaModule {

    private final ConfigStore configStore;

    @Override
    public String getName() {
        return "UIToolkitRecordTimeManager";
    }

    public UIToolkitRecordTimeManager(ReactApplicationContext reactContext, ConfigStore config, UIToolkitConfig uitConfig) {
        super(reactContext);
        this.configStore = config;
        // This replaces any recorder the ConfigStore already held, so both send methods use the
        // recorder from uitConfig.
        this.configStore.setMetricRecorder(uitConfig.getMetricRecorder());
    }

    @ReactMethod
    public final void sendFullMetrics(String component, String subtype, String url, int millsec) {
        // With no recorder set, the call is silently dropped and nothing is built.
        if (configStore.getMetricRecorder() != null) {
            Segment seg = new Segment();
            seg.component = component;
            seg.subtype = subtype;
            seg.uri = url;
            // The cast to long happens before the multiply so large inputs don't overflow int:
            // 3,000,000 ms gives 3,000,000,000 µs, above Integer.MAX_VALUE.
            Long microsec = ((long) millsec * 1000);

            logMetric(new MetricDoc(seg, microsec));
        }
    }

    @ReactMethod
    public final void sendBasicMetrics(String component, String subtype, int millsec) {
        if (configStore.getMetricRecorder() != null) {
            Segment seg = new Segment();
            seg.component = component;
            seg.subtype = subtype;
            Long microsec = ((long) millsec * 1000);

            logMetric(new MetricDoc(seg, microsec));
        }
    }

    private void logMetric(MetricDoc metricDoc) {
        try {
            // An exception thrown by the recorder is logged here rather than thrown back to the
            // JavaScript caller.
            configStore.getMetricRecorder().onRecordMetric(metricDoc);
        } catch (Exception e) {
            Log.e("AndroidUIToolkit", "Error logging metric.", e);
        }
    }
}
