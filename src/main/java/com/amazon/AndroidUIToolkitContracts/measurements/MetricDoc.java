package com.amazon.AndroidUIToolkitContracts.measurements;

import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.logging.LogTag;
import com.amazon.AndroidUIToolkitContracts.measurements.structures.Segment;
import com.google.common.base.Stopwatch;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a metric document for bulk uploading to the metrics server.
 *
 * This contains individual properties matching the JSON property you'd like to produce.
 *
 * Set the properties when constructing this, and they will be populated.
 */
public class MetricDoc {
    public String component;
    public String subtype;
    public String uri;

    public long microsec;

    /**
     * Capture time in epoch milliseconds, taken when the doc is constructed.
     */
    protected long tsMillsec;

    /**
     *
     * @param segment a segment
     * @param stopwatch elapsed event as a google stopwatch
     */
    public MetricDoc(Segment segment, Stopwatch stopwatch) {
        component = underscore(segment.component);
        subtype = underscore(segment.subtype);
        if (stopwatch != null) {
            microsec = stopwatch.elapsed(TimeUnit.MICROSECONDS);
        } else {
            microsec = 0;
        }

        tsMillsec = System.currentTimeMillis();

        uri = segment.uri;
    }

    /**
     *
     * @param segment a segment
     * @param _microsec elapsed event in microseconds
     */
    public MetricDoc(Segment segment, Long _microsec) {
        component = underscore(segment.component);
        subtype = underscore(segment.subtype);

        // Unboxed here, so a null value throws NullPointerException.
        microsec = _microsec;

        tsMillsec = System.currentTimeMillis();

        uri = segment.uri;
    }

    /**
     * segment fields must be non-null, otherwise this throws.
     */
    private String underscore(String s) {
        return s.replace(" ", "_");
    }

    public JSONObject getFullDoc(DeviceInfo deviceInfo) {
        JSONObject o;

        try {
            // This returns DeviceInfo's cached object, so the metric fields below are written into
            // that same object for every doc; output must be serialized before the next call.
            o = deviceInfo.getDeviceInfo();
        } catch (JSONException e) {
            Log.e(LogTag.DEFAULT, "", e);

            o = new JSONObject();
        }

        try {
            o.put("component", component);
            o.put("subtype", subtype);
            o.put("u", uri);
            // Rounded to the nearest millisecond; 1999 microseconds gives 2.
            o.put("ms", Math.round(microsec/1000.0));
            o.put("mms", microsec);
            o.put("ts", getDateString(tsMillsec));

        } catch (JSONException e) {
            Log.e(LogTag.DEFAULT, MetricCollator.logKeyword, e);
        }

        return o;
    }

    protected String getDateString(long ts) {
        java.util.Date d = new java.util.Date(ts);

        // The shared SimpleDateFormat is not thread safe, and callers use it from several threads.
        String result = MetricCollator.dateFormat.format(d);
        return result;
    }
}
