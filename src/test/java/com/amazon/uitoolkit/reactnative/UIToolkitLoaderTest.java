/*
 * Exercises UIToolkitLoader as JS would, through the native module that TestBackend gives, against
 * the test backend's server. Each load emits events under its own prefix. load() waits for that
 * prefix's block.end event and turns the prefixed events into short names, adding the first
 * element of array payloads. Tests can then compare the sequence of blocks a page produced. The
 * tests cover the blocks of a page and of a target load, one failure callback per failure kind,
 * and how user agents, headers, cookies, locale and routes set from JS reach requests, the WebView
 * and persisted config.
 */
package com.amazon.uitoolkit.reactnative;

import static com.amazon.ember.restaurant.merchant.TestBackend.nativeModule;
import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.uitoolkit.config.DefaultConfigStore;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ViewManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UIToolkitLoaderTest {
    private StandInServer server;
    private UIToolkitLoader loader;
    private final List<Object> failures = new ArrayList<>();
    /**
     * JUnit builds a new instance for each test, so this list starts empty in each one; the
     * looping test clears it for each case.
     */
    private final Callback failure = args -> failures.add(((ReadableMap) args[0]).toHashMap());

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        loader = nativeModule("UIToolkitLoader");
    }

    private static List<ReactContext.Event> eventsWithPrefix(String prefix) {
        List<ReactContext.Event> events = new ArrayList<>();
        // Iterates a copy so events added while the loop runs cannot change the list under it.
        for (ReactContext.Event event : new ArrayList<>(ReactContext.EMITTED_EVENTS)) {
            if (event.name.startsWith(prefix)) {
                events.add(event);
            }
        }
        return events;
    }

    private static List<String> load(UIToolkitLoader loader, String url, String prefix, boolean target, Callback failure)
            throws Exception {
        loader.loadWithToggle(url, prefix, failure, target);
        // Events of earlier loads stay in the static list, so the wait filters by prefix; a load
        // is done when its last prefixed event ends in block.end.
        waitFor(prefix + " page", () -> {
            List<ReactContext.Event> events = eventsWithPrefix(prefix);
            return !events.isEmpty() && events.get(events.size() - 1).name.endsWith("block.end");
        });
        List<String> names = new ArrayList<>();
        for (ReactContext.Event event : eventsWithPrefix(prefix)) {
            // Array payloads add their first element, so a metadata key event whose array starts
            // with theme becomes "block.metadata.key theme".
            names.add(event.name.substring(prefix.length()) + (event.data instanceof WritableArray
                    ? " " + ((WritableArray) event.data).toArrayList().get(0) : ""));
        }
        return names;
    }

    @Test
    public void pagesAndTargetsStreamTheirBlocksToJs() throws Exception {
        // Expected order: metadata keys, layout, data keys, the data block's end, then the page's
        // end.
        assertEquals(List.of("block.metadata.key theme", "block.metadata.key title", "block.layout", "block.data.key dishes", "block.data.end", "block.end"),
                load(loader, server.getBaseUrl() + "/uitoolkit/home", "home.", false, failure));
        Map<String, Object> layout = ((ReadableMap) eventsWithPrefix("home.block.layout").get(0).data).toHashMap();
        assertEquals("uit:root", layout.get("component"));
        // The data.end event carries the block's priority as a plain string.
        assertEquals("high", eventsWithPrefix("home.block.data.end").get(0).data);

        // With target set to true, only target data and the end event are expected, with no
        // metadata or layout.
        assertEquals(List.of("block.targetData.key dishes", "block.end"),
                load(loader, server.getBaseUrl() + "/uitoolkit/home?target=dishes", "target.", true, failure));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void failuresReachTheCallbackOnceWithTheirCode() throws Exception {
        // Pairs of url and the code the failure map must carry; .invalid is a reserved top-level
        // domain, so the last host never resolves.
        String[][] cases = {
                {server.getBaseUrl() + "/uitoolkit/nowhere", "ERROR_RESPONSE_400"},
                {server.getBaseUrl() + "/uitoolkit/broken", "ERROR_RESPONSE_500"},
                {server.getBaseUrl() + "/uitoolkit/signin", "EXPECTED_NATIVE_GOT_WEB"},
                {"http://no-such-host.invalid/uitoolkit/home", "UNKNOWN_HOST"}};
        for (String[] failingCase : cases) {
            failures.clear();
            List<Object> calls = failures;
            loader.load(failingCase[0], "fail.", failure);
            waitFor(failingCase[1], () -> !calls.isEmpty());
            // Waits past the first call so that a second call, if one were sent, would show in the
            // size check.
            Thread.sleep(200);
            assertEquals(1, failures.size());
            assertEquals(failingCase[1], ((Map<?, ?>) failures.get(0)).get("code"));
        }
    }

    @Test
    public void requestIdentityAndRoutesComeFromWhatJsSet() throws Exception {
        loader.setNativeUserAgent("MerchantNative/1");
        loader.setWebUserAgent("MerchantWeb/1");
        loader.setUseDeviceLocale(true);
        WritableNativeMap headers = new WritableNativeMap();
        headers.putString("x-restaurant", "r1");
        loader.addHeaders(server.getBaseUrl() + "/uitoolkit", headers);
        WritableNativeMap cookies = new WritableNativeMap();
        cookies.putString("session", "abc");
        // Put as a double, the value is sent as "visits=5.0", which is what the cookie check looks
        // for.
        cookies.putDouble("visits", 5);
        loader.addCookies(server.getBaseUrl(), cookies);

        ReactRouteCache routes = nativeModule("Routes");
        final Object[] routeList = {null};
        // The callback fetches the routes as soon as JS is told of an update, so routeList holds
        // what was in place at that moment.
        routes.onUpdatedRoutes(args -> {
            routes.getRoutes(new Promise() {
                @Override
                public void resolve(Object value) {
                    routeList[0] = ((WritableArray) value).toArrayList();
                }

                @Override
                public void reject(String message) {
                }

                @Override
                public void reject(String message, Throwable throwable) {
                }
            });
        });
        load(loader, server.getBaseUrl() + "/uitoolkit/home", "id.", false, failure);

        // The last logged request is the page load just made.
        JsonNode request = server.getRequests().get(server.getRequests().size() - 1).path("headers");
        assertEquals("MerchantNative/1", request.path("user-agent").asText());
        // With device locale on, the header follows the device locale, which the test expects to
        // be en-US under Robolectric.
        assertEquals("en-US", request.path("accept-language").asText());
        assertEquals("r1", request.path("x-restaurant").asText());
        assertTrue(request.path("cookie").asText(), request.path("cookie").asText().contains("session=abc")
                && request.path("cookie").asText().contains("visits=5.0"));

        // The routes of the page's metadata are in place when JS is told of them.
        waitFor("routes update", () -> routeList[0] != null);
        assertTrue(String.valueOf(routeList[0]), String.valueOf(routeList[0]).contains("routingRule=/uitoolkit/menu")
                && String.valueOf(routeList[0]).contains("section=menu"));

        // The WebView component gets the web user agent; the offline downloader reads the kept one.
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The test expects UITWebView to be the first view manager of the app's React host.
        ViewManager<?> webViews = host.getViewManagers().get(0);
        assertEquals("UITWebView", webViews.getName());
        WebView webView = (WebView) webViews.createView(host.getCurrentReactContext());
        assertEquals("MerchantWeb/1", webView.getSettings().getUserAgentString());
        // persistConfig saves the loader's settings, and a fresh DefaultConfigStore restored from
        // the application must read them back.
        loader.persistConfig();
        DefaultConfigStore restored = new DefaultConfigStore();
        restored.restoreFromPersisted(RuntimeEnvironment.getApplication());
        assertEquals("MerchantNative/1", restored.getNativeUserAgent());
        assertTrue(restored.getUseDeviceLocale());
        // One request in all, since this test loads the page once.
        assertEquals(1, requestCount(server, "/uitoolkit/home"));
    }
}
