/*
 * Maps the region chosen in CollatorOptions to a bulk-upload URL template; MetricCollator then
 * replaces the {index} token with the package name, dots turned to underscores.
 */
package com.amazon.AndroidUIToolkitContracts.measurements;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.measurements.structures.CollatorOptions;

/**
 * Utility to make it easy to regionalize address endpoints of the metrics service.
 *
 */
public class RegionalServer {
    /**
     * The {index} placeholder stays unresolved here, so each returned address is still a template.
     */
    private static final String suffix = "{index}/measurement/_bulk";

    public static String getServerAddress(CollatorOptions options) {
        String fullPostUrl;

        if (options.reportToRegion == CollatorOptions.Region.EU) {
            fullPostUrl = "https://metrics-eu.example/" + suffix;
        } else if (options.reportToRegion == CollatorOptions.Region.FE || options.reportToRegion == CollatorOptions.Region.CN) {
            fullPostUrl = "https://metrics-fe.example/" + suffix;
        } else if (options.reportToRegion == CollatorOptions.Region.NA) {
            fullPostUrl = "https://metrics-na.example/" + suffix;
        } else {
            // Any other region, including a null reportToRegion, falls through to the NA endpoint.
            Logs.d(RegionalServer.class, "Fell into else case in region determination, using NA");
            fullPostUrl = "https://metrics-na.example/" + suffix;
        }
        return fullPostUrl;
    }
}
