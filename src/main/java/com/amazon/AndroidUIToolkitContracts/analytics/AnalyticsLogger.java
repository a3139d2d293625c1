package com.amazon.AndroidUIToolkitContracts.analytics;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Implementers of this class handle off-boarding analytics from the framework. This
 * is ultimately the final sink for analytics when they're being logged.
 */
public interface AnalyticsLogger {

    /**
     * Logs an event to the analytics service.
     * @param category The category field to use.
     * @param action The action field to use.
     * @param label The label field to use.
     */
    void log(String category, String action, String label);

    /**
     * Logs a metric value using the specified category, action, label, value, custom
     * dimensions, and non-interaction value.
     * @param category The category name of the event.
     * @param action The action of the event.
     * @param label The label of the event.
     * @param value The value to log for this event.
     * @param nonInteraction Whether or not this metric is flagged as non-interaction.
     * @param evars The custom dimensions of this metric, if any.
     */
    void log(String category, String action, String label, String value, boolean nonInteraction, Map<String, String> evars);

    /**
     * Sends a web view impression to analytics with the specified URI and page name
     * @param uri The URI from which the metric was sourced.
     * @param pageName The name of the page associated with this impression.
     */
    void log(@Nullable Uri uri, @NonNull String pageName);

    /**
     * Sends a web view impression to analytics with the specified URI and page name,
     * optionally including the site ID.
     * @param uri The URI from which the metric was sourced.
     * @param pageName The name of the page associated with this impression.
     * @param sendSiteId If {@code true} then the site ID should be included.
     */
    void log(@Nullable Uri uri, @NonNull String pageName, boolean sendSiteId);

}
