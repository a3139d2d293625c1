/*
 * Checks that a timing started and stopped with RecordTime reaches the MetricCollator's recorder
 * as one MetricDoc with the elapsed time. It then checks that a document the collator cannot
 * upload is kept in its shared preferences as JSON.
 */
package com.amazon.AndroidUIToolkitContracts.timing;

import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitContracts.measurements.MetricCollator;
import com.amazon.AndroidUIToolkitContracts.measurements.MetricDoc;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimingTest {

    @Test
    public void timingsReachTheRecorderAndDocumentsThatCannotBeSentAreKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Toolkit.getInstance().setSendMetrics(true);
        MetricCollator collator = MetricCollator.getInstance(context);
        List<MetricDoc> recorded = new CopyOnWriteArrayList<>();
        // A CopyOnWriteArrayList lets the recorder add documents while the test reads the list
        // without locking.
        collator.setRecorder(recorded::add);

        RecordTime recordTime = new RecordTime(context);
        String tag = recordTime.start("Menu Page", Subtype.View, "https://shop.local/menu");
        Thread.sleep(5);
        recordTime.stop(tag);
        // Stopping the same tag a second time records nothing, so exactly one document is
        // expected.
        recordTime.stop(tag);
        assertEquals(1, recorded.size());
        MetricDoc doc = recorded.get(0);
        // The space in "Menu Page" comes out as an underscore in the component, as the assertion
        // shows.
        assertEquals("Menu_Page/View/https://shop.local/menu", doc.component + "/" + doc.subtype + "/" + doc.uri);
        // The 5 ms sleep means at least 5000 microseconds elapse between start and stop.
        assertTrue(doc.microsec >= 5000);

        // The bulk upload goes to the collator's fixed metrics hosts, which no test reaches: the document is kept.
        collator.addMetricDoc(doc, true);
        collator.sendNow();
        SharedPreferences kept = context.getSharedPreferences(MetricCollator.METRICS_PREFS_KEY, Context.MODE_PRIVATE);
        // waitFor idles the main looper and polls for up to 15 seconds. A kept document is a
        // preference value whose text starts with '{', which marks it as a JSON object.
        waitFor("kept document", 15000, () -> kept.getAll().values().stream().anyMatch(value -> value.toString().startsWith("{")));
        JSONObject stored = new JSONObject((String) kept.getAll().values().stream().filter(value -> value.toString().startsWith("{")).findFirst().get());
        assertEquals("Menu_Page", stored.getString("component"));
        // The stored JSON keeps the elapsed time under "mms", equal to the document's microsec.
        assertEquals(doc.microsec, stored.getLong("mms"));
    }
}
