/*
 * Forwards metric events from React Native to MetricService: each call builds a DCMEvent with
 * MetricEventGenerator and emits it as a compound metric keyed by the tag.
 */
package com.amazon.ember.restaurant.merchant.ui.modules;

import com.amazon.ember.restaurant.merchant.metrics.DCMEvent;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MetricsModule extends ReactContextBaseJavaModule {

    public MetricsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void emitMetric(String tag) {
        // Without page details, the tag fills all four event fields, in the positions that
        // emitMetricWithPageDetails uses for page type, sub-page type and action.
        DCMEvent metric = MetricEventGenerator.generateDCMEvent(tag, tag, tag, tag);
        MetricService.getInstance(getReactApplicationContext()).emitCompoundMetric(metric, tag);
    }

    @ReactMethod
    public void emitMetricWithPageDetails(String tag, String pageType, String subPageType, String pageAction) {
        // Same emission as emitMetric, but the three page fields come from the caller instead of
        // repeating the tag.
        DCMEvent metric = MetricEventGenerator.generateDCMEvent(tag, pageType, subPageType, pageAction);
        MetricService.getInstance(getReactApplicationContext()).emitCompoundMetric(metric, tag);
    }

    @Override
    public String getName() {
        return "MetricsModule";
    }
}
