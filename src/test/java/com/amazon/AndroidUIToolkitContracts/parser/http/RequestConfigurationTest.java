/*
 * Checks that a GET made through HttpConnectionWrapper carries the headers, user agent and cookies
 * set on the process-wide Toolkit instance, and that the wrapper's response cache is used. The
 * first request reaches the test server, which records its headers for the assertions. A repeat of
 * the same URL is answered from the cache, and a noCache() request goes to the server again. The
 * server's request count for the page is what shows whether a response came from the cache.
 */
package com.amazon.AndroidUIToolkitContracts.parser.http;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestConfigurationTest {

    @Test
    public void requestsCarryTheToolkitsHeadersAgentAndCookiesAndUseTheCache() throws Exception {
        StandInServer server = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array so the collector lambda can increment the counter, since a captured
        // local must be effectively final.
        int[] collected = {0};
        // The collector runs once per request and adds a visit cookie from the counter, so the
        // first request carries visit=1. The Toolkit instance is shared across the process, so
        // these settings stay in place for every later request.
        Toolkit.getInstance().setHeader("x-store", "14").setUserAgent("SpiceHost/2.0").addCookie("session", "abc")
                .addCookieCollector(collector -> collector.addCookie("visit", String.valueOf(++collected[0])));
        URL page = new URL(server.getBaseUrl() + "/uitoolkit/home");
        // An app whose manifest names no cache settings gets the defaults, the cache among them.
        HttpConnectionWrapper.setManifestMetadata(new Bundle());

        HttpConnectionWrapper first = new HttpConnectionWrapper(context, Throwable::printStackTrace).executeGet(page, null);
        assertEquals(200, first.getResponseCode());
        assertFalse(first.isCachedResponse());
        List<ObjectNode> requests = server.getRequests();
        // The server keeps every request since its reset, and the last one is the request just
        // made.
        JsonNode headers = requests.get(requests.size() - 1).path("headers");
        assertEquals("14", headers.path("x-store").asText());
        assertEquals("SpiceHost/2.0", headers.path("user-agent").asText());
        // The two cookies may come in either order, so the pattern accepts both, each ending with
        // a semicolon. The first argument shows the actual header if the match fails.
        assertTrue(headers.path("cookie").asText(), headers.path("cookie").asText().matches("(session=abc; visit=1|visit=1; session=abc);"));
        assertEquals("max-age=600, max-stale=43200", headers.path("cache-control").asText());
        first.disconnect();

        // Within the page's max-age the cache answers; a no-cache request goes to the server again.
        HttpConnectionWrapper cached = new HttpConnectionWrapper(context, Throwable::printStackTrace).executeGet(page, null);
        assertTrue(cached.isCachedResponse());
        cached.disconnect();
        // The count is still 1 because the cached answer never reached the server.
        assertEquals(1, requestCount(server, "/uitoolkit/home"));
        HttpConnectionWrapper fresh = new HttpConnectionWrapper(context, Throwable::printStackTrace).noCache().executeGet(page, null);
        assertFalse(fresh.isCachedResponse());
        // The noCache() request bypasses the cache, so the count rises to 2 and its cache-control
        // header is "no-cache".
        assertEquals(2, requestCount(server, "/uitoolkit/home"));
        assertEquals("no-cache", server.getRequests().get(server.getRequests().size() - 1).path("headers").path("cache-control").asText());
    }
}
