/*
 * Checks what UIToolkitPackage provides and how three of its modules behave. One test lists the
 * native modules and the first view manager. It then sends timings through the record-time module
 * into the recorder given in UIToolkitConfig. The cache test loads one page three times, clears
 * the HTTP cache after the second load, and counts server requests. The callback test dispatches a
 * question to JS, answers it from another thread, and checks both timeout forms.
 */
package com.amazon.uitoolkit.reactnative;

import static com.amazon.ember.restaurant.merchant.TestBackend.nativeModule;
import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amazon.AndroidUIToolkitContracts.measurements.MetricDoc;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.uitoolkit.config.UIToolkitConfig;
import com.amazon.uitoolkit.reactnative.components.CallbackRequest;
import com.amazon.uitoolkit.reactnative.components.RCTCallbackResultManager;
import com.amazon.uitoolkit.reactnative.components.UIToolkitRecordTimeManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UIToolkitPackageTest {

    @Test
    public void packageGivesItsModulesAndTimingsReachTheConfiguredRecorder() {
        List<MetricDoc> recorded = new ArrayList<>();
        UIToolkitPackage uiToolkit = new UIToolkitPackage(new UIToolkitConfig().setMetricRecorder(recorded::add));
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        UIToolkitRecordTimeManager timing = null;
        for (NativeModule module : uiToolkit.createNativeModules(context)) {
            names.add(module.getName());
            // Keeps the record-time module when it appears; if none is created, timing stays null
            // and the calls below fail.
            timing = module instanceof UIToolkitRecordTimeManager ? (UIToolkitRecordTimeManager) module : timing;
        }
        assertEquals(List.of("UIToolkitLoader", "Routes", "RCTCallbackResultManager", "UIToolkitRecordTimeManager",
                "UIToolkitHttpCacheModule"), names);
        assertEquals("UITWebView", uiToolkit.createViewManagers(context).get(0).getName());

        timing.sendFullMetrics("Menu", "Render", "/uitoolkit/menu", 25);
        timing.sendBasicMetrics("Menu", "Network", 3);
        // Durations go in as milliseconds and come out as microseconds: 25 becomes 25000 here, and
        // 3 becomes 3000 below.
        assertEquals("Menu/Render /uitoolkit/menu 25000", recorded.get(0).component + "/" + recorded.get(0).subtype
                + " " + recorded.get(0).uri + " " + recorded.get(0).microsec);
        assertEquals(3000, recorded.get(1).microsec);
    }

    @Test
    public void clearingTheHttpCacheMakesTheNextLoadGoToTheServer() throws Exception {
        StandInServer server = TestBackend.start();
        UIToolkitLoader loader = nativeModule("UIToolkitLoader");
        String page = server.getBaseUrl() + "/uitoolkit/home";
        for (int load = 1; load <= 3; load++) {
            // Counts events before each load so the wait only looks at events this load adds.
            int events = ReactContext.EMITTED_EVENTS.size();
            loader.load(page, "cache" + load + ".", args -> { });
            waitFor("page " + page, () -> ReactContext.EMITTED_EVENTS.size() > events
                    && ReactContext.EMITTED_EVENTS.get(ReactContext.EMITTED_EVENTS.size() - 1).name.endsWith("block.end"));
            // After the second load one request in all means it came from the cache; clearing the
            // cache then forces the third load to the server.
            if (load == 2) {
                // The second load came from the cache.
                assertEquals(1, requestCount(server, "/uitoolkit/home"));
                TestBackend.<UIToolkitHttpCacheModule>nativeModule("UIToolkitHttpCacheModule").clearCache();
            }
        }
        // Two requests: the first load and the third, after clearing.
        assertEquals(2, requestCount(server, "/uitoolkit/home"));
    }

    @Test
    public void synchronousJsAnswersAreReturnedOrTheDefaultAfterTheTimeout() throws Exception {
        RCTCallbackResultManager results = nativeModule("RCTCallbackResultManager");
        WritableNativeMap question = new WritableNativeMap();
        question.putString("q", "size");
        // dispatch emits an event named after its second argument, with the map under eventData
        // and a requestId that the answer must carry back.
        CallbackRequest request = results.dispatch(7, "measure", question);
        ReactContext.Event event = ReactContext.EMITTED_EVENTS.get(ReactContext.EMITTED_EVENTS.size() - 1);
        assertEquals("measure", event.name);
        ReadableMap sent = (ReadableMap) event.data;
        assertEquals("size", ((Map<?, ?>) sent.toHashMap().get("eventData")).get("q"));
        WritableNativeMap answer = new WritableNativeMap();
        answer.putDouble("height", 48);
        // The answer runs on its own thread so it can arrive while waitFor blocks this one.
        Thread js = new Thread(() -> results.fullfillRequest(sent.getString("requestId"), answer));
        js.start();
        // Answered within 2000 ms, waitFor returns the answer map instead of the default.
        assertEquals(48.0, results.waitFor(request, 2000, null).toHashMap().get("height"));

        WritableNativeMap fallback = new WritableNativeMap();
        // Unanswered, waitFor returns the given default after 100 ms, and the two-argument form
        // returns null.
        assertEquals(fallback, results.waitFor(results.dispatch(7, "measure", question), 100, fallback));
        assertNull(results.waitFor(results.dispatch(7, "measure", question), 50));
    }
}
