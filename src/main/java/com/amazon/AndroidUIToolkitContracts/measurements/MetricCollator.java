package com.amazon.AndroidUIToolkitContracts.measurements;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.logging.LogTag;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.measurements.structures.CollatorOptions;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;

import org.json.JSONObject;

/**
 * Collates and saves metrics, sending a bulk upload as these
 * records reach the specific threshold in the singleton or when sendNow
 * is called.
 *
 * Since bulk upload prepends an "index" line, the JSON output of each
 * MetricDoc includes only the items of interest.
 *
 * Records that could not be sent are persisted to shared preferences and
 * sent with the next upload.
 *
 * The getInstance() method requires a context.
 */
public final class MetricCollator {
    public static final String logKeyword = " (TIME)";
    public static final String METRICS_PREFS_KEY = "metrics";

    private static final String INDEX_REPLACEMENT_TOKEN = "{index}";

    /**
     * Created by the first getInstance call; the Context given then is kept for the life of the
     * process and later contexts are ignored.
     */
    private static MetricCollator instance = null;

    private MetricRecorder recorder = null;
    private ArrayList<MetricDoc> queue = null;

    private DeviceInfo deviceInfo = null;
    private Context context = null;

    public static final MediaType JSON_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    public static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ");

    /**
     * Bulk-upload action line written before each document, queued or from preferences.
     */
    private static final String INDEX_STRING="{\"index\":{}}\n";

    private volatile boolean isSending = false;
    private boolean isPersisting = false;

    protected CollatorOptions options;

    protected RecordTime recordTime = null;

    protected Random random = null;

    protected long recordsDiscarded = 0;
    protected long newRecordsUploaded = 0;
    protected long recordsSaved = 0;
    protected long recordsPersisted = 0;

    private MetricCollator(Context context) {
        this.options = new CollatorOptions();
        this.random = new Random();

        this.context = context;
        deviceInfo = new DeviceInfo(context);
        recordTime = new RecordTime(context);

        // The capacity is only an initial size; the queue can grow past queueAtMost.
        queue = new ArrayList<>(options.queueAtMost);
    }

    /**
     * Get collator options.  You may allow presentation of a
     * dialog or simple form to allow users to edit settings.
     *
     * @return options settings for the collator
     */
    public CollatorOptions getOptions() {
        return options;
    }

    public void setOptions(CollatorOptions options) {
        this.options = options;
    }

    /**
     * This is for debugging purposes.
     *
     * Your application can specify a recorder so that you can show datapoints
     * to your end users or app developers.  For example, if you have a debug
     * drawer that you enable by triple-taping the toolbar, you can
     * display how long "X" took or how long it took to fetch data.
     *
     * @param r your graphing module
     */
    public void setRecorder(MetricRecorder r) {
        this.recorder = r;
    }

    /**
     * Return the metrics recorder, if there is one
     * @return graphing module, or null if there is none
     */
    @Nullable
    public MetricRecorder getRecorder() {
        return this.recorder;
    }

    /**
     * Add a metric document to the collator.  Unless alwaysSave is set,
     * the document is kept only with the probability of the sample ratio.
     *
     * @see com.amazon.AndroidUIToolkitContracts.measurements.structures.Segment
     *
     * @param doc Document to save and send
     * @param alwaysSave true if you don't care about sampling and just want to report this record
     */
    public void addMetricDoc(MetricDoc doc, boolean alwaysSave) {

        if (!alwaysSave) {
            float f = random.nextFloat();
            // nextFloat is in [0, 1), so a ratio of 0.25 keeps about one doc in four; 1.0 or more
            // keeps all, 0 or less keeps none.
            if (f < this.options.sampleRatio) {
                synchronized (queue) {
                    this.queue.add(doc);
                }

                checkForTrigger();
                recordsSaved++;
            } else {
                recordsDiscarded++;
            }
        } else {
            synchronized (queue) {
                this.queue.add(doc);
            }

            checkForTrigger();
            recordsSaved++;
        }
    }

    /**
     * Manually invoke bulk send.
     *
     * Safe to call even if there are no records -- it will just not do anything.
     */
    public void sendNow() {
        if (getSize()>0 && !isSending) {
            sendDocs();
        } else {
            Logs.d(getClass(), "sendNow exiting because getSize() is 0 or isSending is true");
        }
    }

    protected void checkForTrigger() {

        // Strictly greater, so with queueAtMost of 100 the send starts on the 101st doc.
        if (getSize() > this.options.queueAtMost && !isSending) {
            Logs.d(getClass(), "checkForTrigger calling sendDocs since queue size > " + this.options.queueAtMost + logKeyword);
            sendDocs();
        }

    }

    public static MetricCollator getInstance(Context context) {
        if (instance == null) {
            instance = new MetricCollator(context);
        }

        return instance;
    }

    protected int getSize() {
        return queue.size();
    }

    /**
     * The upload runs on a new background thread; the queue is shared with the caller's thread
     * under its own lock.
     */
    protected void sendDocs() {
        // isSending is set before the thread starts, so a second send started meanwhile stops here.
        synchronized (this) {
            if (isSending) {
                Logs.d(getClass(), "Exiting as sendDocs is already running");
                return;
            }
            isSending = true;
        }
        Thread t = new Thread (new Runnable() {
            @Override
            public void run() {
                // The docs sent are the ones queued now; docs added during the upload stay queued.
                final List<MetricDoc> sent;
                synchronized (queue) {
                    sent = new ArrayList<>(queue);
                }

                if (sent.size() == 0) {
                    isSending = false;
                    Logs.d(getClass(), "Queue size is 0, exiting from sendDocs runnable" + logKeyword);
                } else {

                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    String recordKey = recordTime.start("MetricCollator", "sendDocs_prepare");
                    // streams the queued and the persisted records as the request body
                    RequestBody requestBody = new RequestBody() {
                        @Override
                        public MediaType contentType() {
                            return JSON_TYPE;
                        }

                        @Override
                        public void writeTo(BufferedSink bufferedSink) throws IOException {
                            int potentialNumUploaded = 0;
                            for (int i=0; i<sent.size(); i++) {
                                JSONObject o = sent.get(i).getFullDoc(deviceInfo);

                                // prepend index:
                                bufferedSink.writeUtf8(INDEX_STRING);
                                bufferedSink.writeUtf8(o.toString() + "\n");
                                potentialNumUploaded++;
                            }

                            //read in saved data
                            SharedPreferences sp = context.getSharedPreferences(MetricCollator.METRICS_PREFS_KEY, Context.MODE_PRIVATE);
                            Map<String, ?> entries = sp.getAll();

                            int counter = 0;
                            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                                // The device id shares the file and is not a record.
                                if (DeviceInfo.deviceIdKey.equals(entry.getKey())) {
                                    continue;
                                }
                                // Returns early, so at most sendAtMostFromPrefs stored records are
                                // sent; the rest stay in preferences until a successful upload
                                // clears the file.
                                if (counter >= options.sendAtMostFromPrefs) {
                                    Logs.d(getClass(), "Sent " + counter + " records from shared prefs, discarding the rest" + logKeyword);
                                    return;
                                }

                                Object val = entry.getValue();

                                if (val != null) {
                                    try {
                                        // Each stored record gets its index line, as a queued one does.
                                        bufferedSink.writeUtf8(INDEX_STRING);
                                        bufferedSink.writeUtf8(val.toString() + "\n");
                                        potentialNumUploaded++;
                                    } catch (IOException e) {
                                        Log.e(LogTag.DEFAULT, logKeyword, e);
                                    }
                                }

                                counter++;
                            }

                            Logs.d(getClass(), "Request body uploader potentially uploaded " + potentialNumUploaded + " items" + logKeyword);
                        }
                    };
                    recordTime.stop(recordKey);
                    recordKey = recordTime.start("MetricCollator", "sendDocs_upload");

                    OkHttpClient client = new OkHttpClient();

                    String regionalizedUrl = RegionalServer.getServerAddress(options);

                    // replace index with package name
                    String fullPostUrl = regionalizedUrl.replace(MetricCollator.INDEX_REPLACEMENT_TOKEN, deviceInfo.getPackageNameReplaced());

                    Request request = new Request.Builder()
                            .url(fullPostUrl)
                            .post(requestBody)
                            .build();

                    Response response = null;
                    try {
                        client.setConnectTimeout(options.connectTimeoutSec, TimeUnit.SECONDS);
                        response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            Log.e(LogTag.DEFAULT, "Failed to upload records (" + fullPostUrl + ") : response: " + response.body().string() + logKeyword);
                            Logs.d(getClass(), recordsDiscarded + " records discarded from sampling on ratio " + options.sampleRatio + " " + logKeyword);
                            // On failure the queue is kept; the later persist() call moves it into
                            // preferences for the next upload.
                            newRecordsUploaded = 0;
                        } else {
                            Logs.d(getClass(), recordsDiscarded + " records discarded from sampling on ratio " + options.sampleRatio + " " + logKeyword);
                            // Only a successful response clears both the sent docs and every
                            // stored record.
                            synchronized (queue) {
                                queue.subList(0, sent.size()).clear();
                            }

                            clearSharedPrefs();

                            newRecordsUploaded = 0;
                        }
                    } catch (IOException e) {
                        Log.e(LogTag.DEFAULT, "Failure: IOException " + e.getMessage() + " from " + fullPostUrl + logKeyword);
                    } finally {
                        // response is null when execute threw, so this close fails and is logged
                        // rather than propagated.
                        try { response.body().close(); } catch (Exception e) { Log.e(LogTag.DEFAULT, "Error in response.body().close()", e); }
                    }

                    isSending = false;

                    recordTime.stop(recordKey, true);

                    // After success only docs added during the upload are left for persist to
                    // save; after a failure it saves the queue.
                    if (!isPersisting) {
                        persist();
                    } else {
                        Logs.a(getClass(), "isPersisting is true, so not calling again");
                    }

                    recordsSaved = 0;
                    recordsDiscarded = 0;
                }
            }
        }
        );

        t.start();
    }

    protected void clearSharedPrefs() {
        SharedPreferences sp = context.getSharedPreferences(MetricCollator.METRICS_PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Clears the whole preferences file but the stored device id.
        editor.clear();
        editor.putString(DeviceInfo.deviceIdKey, deviceInfo.getDeviceId());
        editor.commit();

        Logs.d(getClass(), "Cleared shared prefs of persisted items");
    }

    protected void persist() {
        if (getSize() == 0) {
            Logs.d(getClass(), "Nothing to persist");
            recordsPersisted = 0;
            return;
        } else {
            recordsPersisted = 0;
        }

        isPersisting = true;

        SharedPreferences sp = context.getSharedPreferences(METRICS_PREFS_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        // each record is stored under a random key
        synchronized (queue) {
            for (int i=0; i<queue.size(); i++) {
                JSONObject o = queue.get(i).getFullDoc(deviceInfo);
                // Random keys keep records from overwriting one another across persist calls.
                UUID uuid = UUID.randomUUID();
                String uuidS = uuid.toString();

                spe.putString(uuidS, o.toString());
                recordsPersisted++;
            }

            spe.commit();

            Logs.d(getClass(), "Persisted " + recordsPersisted + " records" + logKeyword);

            // Cleared only after the commit, so records are either in the queue or stored.
            queue.clear();
        }

        isPersisting = false;
    }
}
