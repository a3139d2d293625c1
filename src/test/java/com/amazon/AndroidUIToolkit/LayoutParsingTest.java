/*
 * Drives the toolkit's layout parser from three kinds of source: a character reader, a byte stream
 * and a page fetched from the test backend. For each one it checks the views, metadata and
 * callbacks that come out. The test first opens a host activity on the home page and waits for its
 * route cache, then reuses that host and its fragment for every parse. Results arrive
 * asynchronously, so each step collects them in thread-safe containers and polls with waitFor
 * before asserting.
 */
package com.amazon.AndroidUIToolkit;

import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.examples.ToolkitPageExample.texts;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.AndroidUIToolkit.request.WebRequestParams;
import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorCode;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorDispatcher;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorFiltering;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.ember.restaurant.merchant.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LayoutParsingTest {

    /**
     * The popover in DOCUMENT names this URI, and the test later expects it in the intent of the
     * activity that was started.
     */
    private static final String MENU = "https://shop.local/uitoolkit/menu";

    /**
     * The document has three blocks in order: metadata, one layout tree, and data. The dish
     * metadata holds only a dataSource id. The data block's special entry supplies its name, which
     * is why the dish listener below receives Pongal.
     */
    private static final String DOCUMENT = "[{\"block\": \"metadata\", \"note\": \"Chef's pick\", \"dish\": {\"dataSource\": \"special\"}},"
            + "{\"block\": \"layout\", \"contents\": {\"component\": \"uit:root\", \"id\": \"parsed\", \"contents\": ["
            + " {\"component\": \"uit:view-group\", \"mode\": \"horizontal\", \"views\": ["
            + "  {\"weight\": 1.0, \"gravity\": \"center\", \"contents\": [{\"component\": \"demo:text\", \"text\": \"Left\"}]},"
            + "  {\"weight\": 2.0, \"gravity\": \"bottom\", \"contents\": [{\"component\": \"demo:text\", \"text\": \"Right\"}]}]},"
            + " {\"component\": \"uit:pair-group\", \"contents\": [{\"component\": \"demo:text\", \"text\": \"Tea\"}, {\"component\": \"demo:text\", \"text\": \"Rs 20\"}]},"
            + " {\"component\": \"uit:repeater\", \"id\": \"inline\", \"data\": [{\"component\": \"demo:text\", \"text\": \"Vada\"}]},"
            + " {\"component\": \"uit:popover\", \"role\": \"fullscreen\", \"uri\": \"" + MENU + "\"}]}},"
            + "{\"block\": \"data\", \"contents\": [{\"id\": \"special\", \"contents\": {\"name\": \"Pongal\"}}]}]";

    /**
     * A depth-first search that checks the children before the view itself and returns the first
     * TextView whose text matches, or null.
     */
    private static TextView textView(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // This is reached for a leaf or after no child has matched, so a ViewGroup with no
        // matching descendant ends here with null.
        return view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? (TextView) view : null;
    }

    @Test
    public void documentsFromReadersStreamsAndBinaryPagesBecomeComponentsViewsAndMetadata() throws Exception {
        StandInServer server = TestBackend.start();
        ToolkitRenderingTest.Host host = ToolkitRenderingTest.Host.open(server.getBaseUrl() + "/uitoolkit/home");
        // The route cache etag confirms that the home page's routes were loaded before parsing
        // starts.
        waitFor("home page", () -> host.root != null && "routes-1".equals(RouteCache.getInstance().getEtag()));

        // A JSON document from a reader: metadata to request and shared listeners, data-bound metadata, the layouts.
        Map<String, String> metadata = new ConcurrentHashMap<>();
        // This toolkit-wide listener also receives the note, so the metadata map ends with three
        // keys: note, shared note and dish.
        Toolkit.getInstance().addSharedMetaDataListener("note", String.class, (name, value) -> metadata.put("shared " + name, value));
        AtomicReference<View> parsed = new AtomicReference<>();
        List<String> completed = new CopyOnWriteArrayList<>();
        // Every listener and callback is attached before begin starts the parse; begin is passed
        // null here.
        Toolkit.getInstance().getLayoutParser().from(host, host.fragment(), new StringReader(DOCUMENT))
                .addMetaDataListener("note", String.class, (name, value) -> metadata.put(name, value))
                .addMetaDataListener("dish", MapValue.class, (name, value) -> metadata.put(name, value.getString("name")))
                .onNavigate(uri -> host.fragment().navigateTo(uri))
                .whenComponentViewReady(host, ready -> parsed.set(ready.getRoot().getView()))
                .whenComplete(latch -> completed.add("reader"))
                .begin(null);
        // Waiting on all three conditions keeps the assertions from running before any one of the
        // results has arrived.
        waitFor("reader document", () -> parsed.get() != null && completed.contains("reader") && metadata.size() == 3);
        // The texts come in tree order: the two weighted cells, then the pair, then the repeater's
        // inline item.
        assertEquals(List.of("Left", "Right", "Tea", "Rs 20", "Vada"), texts(parsed.get()));
        assertEquals(Map.of("note", "Chef's pick", "shared note", "Chef's pick", "dish", "Pongal"), metadata);
        assertEquals(Gravity.CENTER, ((LinearLayout) textView(parsed.get(), "Left").getParent()).getGravity());
        // Only the vertical bits are compared, so any horizontal gravity set on the same layout
        // does not affect the check.
        assertEquals(Gravity.BOTTOM, ((LinearLayout) textView(parsed.get(), "Right").getParent()).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

        // The popover navigates to the page it names.
        Intent next = shadowOf(host).getNextStartedActivity();
        // Parsing the fullscreen popover started an activity for MENU, with the URI carried in an
        // intent extra.
        assertEquals(MENU, next.getStringExtra(RouteCache.URI_EXTRA));

        // A stream whose metadata is marked as a server exception raises READING_BLOCK.
        List<ErrorCode> raised = new CopyOnWriteArrayList<>();
        // The handler is filtered to READING_BLOCK, so any other errors raised during the test do
        // not reach the list.
        ErrorDispatcher.addHandler(ErrorFiltering.onErrorCode(ErrorCode.READING_BLOCK).create(),
                (errorModel, errorContext) -> raised.add(errorModel.getErrorCode()));
        // A document with only a metadata block that holds an $exception key, and no layout or
        // data.
        String stale = "[{\"block\": \"metadata\", \"$exception\": \"stale\"}]";
        Toolkit.getInstance().getLayoutParser().from(host, host.fragment(), new ByteArrayInputStream(stale.getBytes(StandardCharsets.UTF_8)))
                .whenLayoutReady(component -> { })
                .whenComplete(latch -> completed.add("stream"))
                .begin(null);
        // The parse raises exactly one READING_BLOCK and still completes.
        waitFor("server exception", () -> raised.size() == 1 && completed.contains("stream"));

        // A binary page from the server.
        AtomicReference<View> binary = new AtomicReference<>();
        // The parser fetches this URI itself, and the page's metadata supplies the chef key
        // checked below.
        Toolkit.getInstance().getLayoutParser().from(host, host.fragment(), new WebRequestParams(Uri.parse(server.getBaseUrl() + "/uitoolkit/today"), null))
                .addMetaDataListener("chef", String.class, (name, value) -> metadata.put(name, value))
                .whenComponentViewReady(host, ready -> binary.set(ready.getRoot().getView()))
                .whenComplete(latch -> completed.add("binary"))
                .begin(null);
        waitFor("binary page", () -> binary.get() != null && completed.contains("binary"));
        // The binary page renders exactly one text view.
        assertEquals(List.of("Today: Pongal"), texts(binary.get()));
        assertEquals("Ravi", metadata.get("chef"));
    }
}
