/*
 * Feeds ParseClient a one-block page through a byte stream and records its callbacks in order.
 * Data values are kept by key, so the test can check both the event sequence and how entry b's
 * numbers and escapes were parsed.
 */
package com.amazon.uitoolkit.parsing;

import static org.junit.Assert.assertEquals;

import com.amazon.uitoolkit.logging.ErrorModel;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParseClientTest {

    @Test
    public void aDataBlockGivesEachEntryItsOwnContentsThenCompletesOnce() throws Exception {
        // The second entry names its contents before its id, with standard number forms and string escapes.
        String page = "[{\"block\": \"data\", \"data-priority\": \"high\", \"contents\": [{\"id\": \"a\", \"contents\": [1]},"
                + " {\"contents\": {\"x\": 1.5e-3, \"at\": 1700000000000, \"s\": \"a\\tb\\/c\\u00e9\"}, \"id\": \"b\"}]}]";
        List<String> events = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        ParseClient.parse(new ParseEvents() {
            public void receivedMetadata(String key, Object value) {
            }

            public void receivedData(String key, Object value) {
                events.add("data");
                data.put(key, value);
            }

            public void dataBlockComplete(String priority) {
                events.add("complete " + priority);
            }

            public void receivedLayout(WritableMap layout) {
            }

            public void onError(ErrorModel errorModel) {
                events.add("error");
            }

            public void completed() {
                events.add("completed");
            }

            public void receivedTargetData(String tdaId, Object object) {
            }
        }, null, null, false, new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));

        // One data call per entry, then the block completes once with its priority and the parse
        // completes; an error would add "error".
        assertEquals(List.of("data", "data", "complete high", "completed"), events);
        WritableMap b = (WritableMap) data.get("b");
        // 1.5e-3 becomes 0.0015, and 1700000000000 comes back as a double; it stays exact because
        // it is below 2^53.
        assertEquals(0.0015, b.getDouble("x"), 0);
        assertEquals(1700000000000.0, b.getDouble("at"), 0);
        assertEquals("a\tb/c\u00e9", b.getString("s"));
    }
}
