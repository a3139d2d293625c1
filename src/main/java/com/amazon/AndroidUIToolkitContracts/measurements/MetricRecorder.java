/*
 * Callback contract for receiving single MetricDoc records; MetricCollator stores one through
 * setRecorder.
 */
package com.amazon.AndroidUIToolkitContracts.measurements;

public interface MetricRecorder {
    void onRecordMetric(MetricDoc doc);
}
