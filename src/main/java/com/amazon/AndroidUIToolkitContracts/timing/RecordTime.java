/*
 * Times named code segments with Guava Stopwatches and, when the Toolkit enables sending, passes
 * each result to the MetricCollator's recorder. A start call creates and starts a watch under a
 * tag (a random UUID, or the caller's own tag in the deprecated form) and, for component starts, a
 * Segment holding component, subtype and uri. A later stop with the same tag stops the watch, may
 * log its time, removes it, and then either builds a MetricDoc from the segment or discards the
 * segment. Both maps are plain HashMaps keyed by that tag.
 */
package com.amazon.AndroidUIToolkitContracts.timing;

import android.content.Context;
import android.util.Log;

import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.measurements.MetricCollator;
import com.amazon.AndroidUIToolkitContracts.measurements.MetricDoc;
import com.amazon.AndroidUIToolkitContracts.measurements.MetricRecorder;
import com.amazon.AndroidUIToolkitContracts.measurements.structures.Segment;
import com.google.common.base.Stopwatch;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class RecordTime {

    /**
     * Suffix appended to most timing log messages so they can be filtered.
     */
    public static final String logKeyword = " (TIME)";

    /**
     * Needed by sendToCollator to reach the MetricCollator; while null, nothing is sent.
     */
    protected Context context = null;

    protected HashMap<String, Stopwatch> watches = null;
    /**
     * Keyed by the same tags as watches; the deprecated start adds no segment, so its tag is used
     * as display name and as component.
     */
    protected HashMap<String, Segment> segments = new HashMap<>();

    public RecordTime() {
        this.watches = new HashMap<>();
    }

    public RecordTime(Context context) {
        this.context = context;
        this.watches = new HashMap<>();
    }

    private boolean getOutputMetrics() {
        // Defaults to true when no Toolkit instance exists, so timings are logged by default.
        return (Toolkit.getInstance() != null) ? Toolkit.getInstance().getOutputMetrics() : true;
    }

    private boolean getSendMetrics() {
        // Defaults to false without a Toolkit, so nothing reaches the collator.
        return (Toolkit.getInstance() != null) ? Toolkit.getInstance().getSendMetrics() : false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Deprecated
    public String start(String tag) {
        Logs.d(this.getClass(), "Using start with old signature: " + tag + logKeyword);
        Stopwatch watch = Stopwatch.createUnstarted();
        watch.start();
        // Starting the same tag twice replaces the earlier watch.
        watches.put(tag, watch);
        return tag;
    }

    /**
     * Times above threshold in unit are logged with a marker even with output off; shorter ones
     * are logged only after at least one millisecond and with output on. E.g. threshold 100 ms and
     * 150 ms elapsed logs OVER THRESHOLD 100.
     */
    public void stop(String tag, TimeUnit unit, long threshold) {
        String displayTag = tag;
        if (!watches.containsKey(tag)) {
            Logs.a(this.getClass(), "There is no watch with key " + tag + logKeyword);
        } else {
            Stopwatch watch = watches.get(tag);
            if (segments.containsKey(tag)) {
                displayTag = segments.get(tag).component + ":" + segments.get(tag).subtype;
            }
            watch.stop();
            if (watch.elapsed(unit) > threshold) {
                Logs.d(this.getClass(), displayTag + " took " + watch.toString() + " (OVER THRESHOLD " + threshold + " " + unit.toString() + ")" + logKeyword);
            } else if (watch.elapsed(TimeUnit.MILLISECONDS) > 0 && getOutputMetrics()) {
                Logs.d(this.getClass(), displayTag + " took " + watch.toString() + logKeyword);
            }

            watches.remove(tag);

            //Send to collator
            if (getSendMetrics()) {
                sendToCollator(tag, watch, false);
            } else {
                removeSegment(tag);
            }
        }
    }

    public void stop(String tag, boolean alwaysSave) {
        // With alwaysSave false the watch is only stopped and logged.
        Stopwatch watch = stopCommon(tag);

        //Send to collator
        if (alwaysSave) {
            if (getSendMetrics()) {
                if (watch != null) {
                    sendToCollator(tag, watch, alwaysSave);
                } else {
                    Logs.d(this.getClass(), "watch was null; this may occur in restoring state");
                }
            } else {
                removeSegment(tag);
            }
        }
    }

    /**
     * Returns the stopped watch, or null for an unknown tag; only times above 1 ms are logged, so
     * exactly 1 ms is not.
     */
    private Stopwatch stopCommon(String tag) {
        String displayTag = tag;
        Stopwatch watch = null;
        if (!watches.containsKey(tag)) {
            Logs.d(this.getClass(), "There is no watch with key " + tag + logKeyword);
        } else {
            if (segments.containsKey(tag)) {
                displayTag = segments.get(tag).component + ":" + segments.get(tag).subtype;
            } else {
                Logs.d(this.getClass(), "No segment for tag " + tag);
            }
            watch = watches.get(tag);
            watch.stop();

            if (getOutputMetrics() && watch.elapsed(TimeUnit.MILLISECONDS) > 1) {
                Log.d("AndroidUIToolkit", displayTag + " took " + watch.elapsed(TimeUnit.MILLISECONDS) + " ms " + logKeyword);
            }

            // Removing the tag makes a repeated stop find no watch and return null instead of
            // stopping an already stopped Stopwatch, which Guava rejects.
            watches.remove(tag);
        }
        return watch;
    }

    public void stop(String tag) {
        Stopwatch watch = stopCommon(tag);
        // With sending off or an unknown tag, the segment is dropped rather than kept.
        if (!getSendMetrics() || watch == null) {
            removeSegment(tag);
        } else {
            sendToCollator(tag, watch, false);
        }
    }

    protected void removeSegment(String tag) {
        if (segments.containsKey(tag)) {
            segments.remove(tag);
        }
    }

    /**
     * Only changes an existing segment; unknown tags, including those from the deprecated start,
     * are ignored.
     */
    public void updateSegment(String tag, String component, String subtype) {
        if (segments.containsKey(tag)) {
            Segment s = segments.get(tag);
            s.component = component;
            s.subtype = subtype;
        }
    }

    public void updateSegment(String tag, String component, Subtype subtype) {
        updateSegment(tag, component, subtype.toString());
    }

    protected void sendToCollator(String tag, Stopwatch watch, boolean alwaysSave) {
        if (context != null) {
            MetricDoc metricDoc;
            // Takes and removes the stored segment; without one, a segment named after the tag
            // with an empty subtype is built.
            if (segments.containsKey(tag)) {
                Segment s = segments.remove(tag);
                metricDoc = new MetricDoc(s, watch);
            } else {
                Segment s = new Segment();
                s.component = tag;
                s.subtype = "";
                metricDoc = new MetricDoc(s, watch);
            }

            MetricRecorder recorder = MetricCollator.getInstance(context).getRecorder();
            // With no recorder, the metric is dropped without a log.
            if(recorder != null) {
                recorder.onRecordMetric(metricDoc);
            }
        } else {
            Logs.d(this.getClass(), "Context is null, cannot send to metric collator");
        }
    }


    public String start(String component, String subType) {
        return start(component, subType, null);
    }

    public String start(String component, String subType, String uri) {
        // A random UUID tag keeps overlapping timings with the same component and subtype apart.
        final String tag = UUID.randomUUID().toString();
        final Segment s = new Segment();
        s.component = component;
        s.subtype = subType;
        s.uri = uri;
        final Stopwatch watch = Stopwatch.createUnstarted();
        watch.start();
        watches.put(tag, watch);
        segments.put(tag, s);
        return tag;
    }

    public String start(String component, Subtype subType) {
        return start(component, subType.toString());
    }

    public String start(String component, Subtype subType, String uri) {
        return start(component, subType.toString(), uri);
    }
}
