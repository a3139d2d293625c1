package com.amazon.ember.restaurant.merchant.metrics;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.ApplicationInfoHelper;

/**
 * An implementation of a MetricService that supports emitting
 * {@link com.amazon.client.metrics.ClickStreamMetricsEvent ClickStreamMetricsEvent}.
 */
public class MetricService {

    /**
     * Site variant tag.
     **/
    private static final String SITE_VARIANT = "Android";
    /**
     * Counter tag for PMET metrics.
     **/
    private static final String PMET_COUNT_TAG = "Count";
    /**
     * The default hit type.
     **/
    private static final String DEFAULT_HIT_TYPE = "pageHit";
    /**
     * The ref marker data point key.
     **/
    private static final String REF_OVERRIDE_TAG = "ref-override";
    /**
     * The additional request data point key.
     **/
    private static final String ADDITIONAL_REQUEST_DATA_TAG = "additional-request-data";

    /**
     * Program name for both clickstream and PMET events. PMET appends the site variant, giving
     * "AmazonRestaurantsMerchantAndroid.Android".
     */
    private static final String PROGRAM_NAME = "AmazonRestaurantsMerchantAndroid";
    /**
     * The team name of this program.
     **/
    private static final String TEAM_NAME = "Ember";

    /**
     * Holds the first context ever passed to getInstance, for the lifetime of the singleton.
     */
    private Context mContext;
    /**
     * The singleton instance to MetricService.
     */
    private static MetricService sInstance = null;

    private MetricService(final Context context) {
        mContext = context;
    }

    /**
     * Closes the metrics factory.
     */
    public static void closeMetricsFactory() {
        AndroidMetricsFactoryImpl.shutdown();
    }

    /**
     * Returns the instance to this MetricService.
     *
     * @param context The context within which the current service is running.
     * @return An instance of MetricService.
     */
    public static MetricService getInstance(final Context context) {
        // There is no synchronization, so two threads calling at once can each create an instance.
        // Later calls ignore their context argument and reuse the first one.
        if (sInstance == null) {
            sInstance = new MetricService(context);
        }
        return sInstance;
    }

    /**
     * Get MetricsFactory Instance.
     * @param context The context within which the current service is running.
     * @return Metrics Factory Instance.
     */
    public static MetricsFactory getMetricsFactory(final Context context) {
        // Looks up a system metrics service by name first and falls back to the in-process factory
        // only when that lookup returns null.
        MetricsFactory metricsFactory = (MetricsFactory) context.getSystemService(
                "com.amazon.client.metrics.api");
        if (metricsFactory == null) {
            // service not found: fall back to a self-created metrics factory
            metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        }
        return metricsFactory;
    }

    /**
     * method to emit Clickstream Metric.
     *
     * @param dcmEvent contains the DCM event details.
     **/
    public void emitClickStreamMetric(final DCMEvent dcmEvent) {
        // generate the usage info from the given parameters.
        UsageInfo usageInfo = generateUsageInfo(dcmEvent.getPageType(), dcmEvent.getHitType(),
            dcmEvent.getPageAction(), dcmEvent.getPageTypeId(),
            dcmEvent.getSubPageType());

        // The factory is looked up again on every emit rather than cached, so each call follows
        // whichever of the two sources is available at that moment.
        ClickStreamMetricsEvent clickStreamMetricsEvent =
            getMetricsFactory(mContext).createClickStreamMetricEvent(
                PROGRAM_NAME, dcmEvent.getEventUniqueIdentifier()
            );
        // All three setters must run before record. Events are marked non-anonymous and tagged
        // with the device id.
        setAnonymousData(clickStreamMetricsEvent);
        setRefMarkerData(clickStreamMetricsEvent, dcmEvent.getRefMarker());
        setAdditionalRequestData(clickStreamMetricsEvent, dcmEvent.getAdditionalRequestData());
        // Unlike the PMET path, nothing here catches exceptions, so a failure from the factory or
        // a null dcmEvent propagates to the caller.
        clickStreamMetricsEvent.setUsageInfo(usageInfo);

        // record DCM
        getMetricsFactory(mContext).record(clickStreamMetricsEvent);
    }

    /**
     * method to emit PMET Metric.
     *
     * @param eventTag The event tag to emit for PMET metrics
     */
    public void emitPMETMetric(final String eventTag) {
        // Any failure while creating or recording the event is logged and swallowed, so a caller
        // emitting compound metrics never sees a PMET error.
        try {
            // PMET
            MetricEvent metricEvent = getMetricsFactory(mContext).createMetricEvent(
                String.format("%s.%s", PROGRAM_NAME, SITE_VARIANT), eventTag
            );

            //add counter for this event
            metricEvent.addCounter(PMET_COUNT_TAG, 1.0);
            getMetricsFactory(mContext).record(metricEvent);
        } catch (final Exception e) {
            // Handle metric failure gracefully.
            ALog.error(String.format("Failed to emit PMET metric: %s", e.getMessage()));
        }
    }

    /**
     * method to emit Clickstream and PMET metrics.
     *
     * @param dcmEvent contains the DCM event details
     * @param eventTag Unique tag to identify the event
     **/
    public void emitCompoundMetric(final DCMEvent dcmEvent, final String eventTag) {
        // The clickstream part runs first and can throw, in which case the PMET count is never
        // emitted.
        emitClickStreamMetric(dcmEvent);
        emitPMETMetric(eventTag);
    }

    /**
     * Set anonymous data.
     *
     * @param clickStreamMetricsEvent The click stream metrics event to work on.
     */
    private void setAnonymousData(final ClickStreamMetricsEvent clickStreamMetricsEvent) {
        if (clickStreamMetricsEvent == null) {
            ALog.warn("null ClickStreamMetricsEvent supplied. Cannot set anonymous data.");
        } else {
            clickStreamMetricsEvent.setAnonymous(false);
            clickStreamMetricsEvent.setNonAnonymousSessionId(
                ApplicationInfoHelper.getDeviceId(mContext)
            );
        }
    }

    /**
     * Set reference marker data.
     *
     * @param clickStreamMetricsEvent The click stream metrics event to work on.
     * @param refMarker               A valid reference marker for the metric.
     */
    private void setRefMarkerData(final ClickStreamMetricsEvent clickStreamMetricsEvent, final String refMarker) {
        // A null ref marker is the normal case for events that do not set one. It only logs a
        // warning, and the event is still recorded without that data point.
        if (clickStreamMetricsEvent == null || refMarker == null) {
            // nothing to add without both an event and a ref marker.
            ALog.warn(String.format("null input clickStreamMetricsEvent %s refMarker %s. Cannot set additional "
                + "request data.", clickStreamMetricsEvent == null ? "null" : "not null", refMarker));
            return;
        }

        try {
            // determine key value pairs
            final DataPoint refMarkerDataPoint
                = new DataPoint(REF_OVERRIDE_TAG, refMarker, 1,
                DataPointType.CK);
            // add data point
            clickStreamMetricsEvent.addDataPoint(refMarkerDataPoint);
        } catch (final Exception e) {
            // Handle metric failure gracefully.
            ALog.error(String.format("Adding ref marker DataPoint failed: %s", e.getMessage()));
        }
    }

    /**
     * Set additional request data.
     *
     * @param clickStreamMetricsEvent The ClickStream metric event to work on.
     * @param additionalRequestData   The raw data.
     */
    public void setAdditionalRequestData(final ClickStreamMetricsEvent clickStreamMetricsEvent,
        final String additionalRequestData) {
        // When either input is null, the method returns without adding a data point.
        if (clickStreamMetricsEvent == null || additionalRequestData == null) {
            // nothing to add without both an event and request data.
            ALog.warn(String.format("null input clickStreamMetricsEvent %s additionalRequestData %s. Cannot set "
                + "additional request data.", clickStreamMetricsEvent == null ? "null" : "not null",
                additionalRequestData));
            return;
        }
        try {
            // determine key value pairs
            final DataPoint additionalRequestDataDataPoint
                = new DataPoint(ADDITIONAL_REQUEST_DATA_TAG, additionalRequestData, 1,
                DataPointType.CK);
            // add data point
            clickStreamMetricsEvent.addDataPoint(additionalRequestDataDataPoint);
        } catch (final Exception e) {
            // Handle metric failure gracefully.
            ALog.error(String.format("Adding additional request DataPoint failed: %s", e.getMessage()));
        }
    }

    /**
     * generate a Usage Info wrapping given parameters. Will be inserted to the final clickstream metric.
     *
     * @param primaryPageType the primary page type of the result.
     * @param hitType the type of the metric. Will use <code>pageHit</code> if this is null.
     * @param pageAction the detailed pageAction.
     * @param pageTypeId the page type Id.
     * @param subPageType the subpage type.
     * @return a UsageInfo object with those parameters.
     */
    private UsageInfo generateUsageInfo(final String primaryPageType,
        final String hitType,
        final String pageAction,
        final String pageTypeId,
        final String subPageType) {
        // The team name and site variant are fixed constants, so only the page fields differ
        // between events.
        final UsageInfo usageInfo = new UsageInfo(
            primaryPageType,
            hitType == null ? DEFAULT_HIT_TYPE : hitType,
            TEAM_NAME,
            SITE_VARIANT
        );
        usageInfo.setPageAction(pageAction);
        usageInfo.setPageTypeID(pageTypeId);
        usageInfo.setSubPageType(subPageType);

        return usageInfo;
    }
}
