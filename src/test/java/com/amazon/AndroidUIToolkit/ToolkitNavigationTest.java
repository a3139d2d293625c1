package com.amazon.AndroidUIToolkit;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.examples.ToolkitPageExample.texts;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.amazon.AndroidUIToolkit.system.Toolkit;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.examples.ToolkitPageExample;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ToolkitNavigationTest {

    @Test
    public void aPageReloadsAndNavigatesToActivitiesDialogsAndTheWebFallback() throws Exception {
        StandInServer server = TestBackend.start();
        // These three settings are what the web-route step checks at the end: the header among the
        // web view's extra headers, the agent string in its settings, and the cookie in
        // CookieManager.
        Toolkit.getInstance().setHeader("x-store", "14").setUserAgent("SpiceHost/2.0").addCookie("session", "abc");
        ToolkitRenderingTest.Host host = ToolkitRenderingTest.Host.open(server.getBaseUrl() + "/uitoolkit/home");
        // The etag "routes-1" comes from the backend's routes, and the same value reappears in the
        // x-cache-keys header checked at the end.
        waitFor("home page", () -> host.root != null && "routes-1".equals(RouteCache.getInstance().getEtag()));

        // A refresh asks the server again, past the cache, and renders the page anew.
        host.root = null;
        host.refresh();
        // The root was cleared just before the refresh, so a non-null root proves a new graph
        // arrived. A count of 2 proves the home page was fetched again rather than reused.
        waitFor("refresh", () -> requestCount(server, "/uitoolkit/home") == 2 && host.root != null);

        // A native route opens the host's activity on that page.
        host.navigateTo(Uri.parse(server.getBaseUrl() + "/uitoolkit/menu"));
        // peek leaves the intent queued and getNextStartedActivity on the next line removes it, so
        // the later web step's peek can only see the newer intent.
        waitFor("menu activity", () -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(server.getBaseUrl() + "/uitoolkit/menu", shadowOf(host).getNextStartedActivity().getStringExtra(RouteCache.URI_EXTRA));

        // A dialog route renders the page in a dialog over the host.
        host.navigateTo(Uri.parse(server.getBaseUrl() + "/uitoolkit/today"));
        // The condition requires the page's text in the dialog's decor view, not merely a dialog,
        // so the wait ends only once the content has rendered.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Today: Pongal"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        host.dismissDialog();
        // Idling the main looper runs any pending main-thread work before isShowing is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());

        // A web route opens an activity whose web view loads the page with the toolkit's headers, agent and cookies.
        String help = server.getBaseUrl() + "/web/help";
        host.navigateTo(Uri.parse(help));
        waitFor("web activity", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent web = shadowOf(host).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the intent is built into
        // a real activity here; its R.id.webView is where the page should load.
        ToolkitPageExample.MenuActivity webHost = Robolectric.buildActivity(ToolkitPageExample.MenuActivity.class, web).setup().get();
        WebView webView = webHost.findViewById(R.id.webView);
        waitFor("web page", () -> help.equals(shadowOf(webView).getLastLoadedUrl()));
        // Map.of equality allows exactly two headers: the configured x-store and an x-cache-keys
        // value that joins "routes" with the current etag.
        assertEquals(Map.of("x-store", "14", "x-cache-keys", "routes:routes-1"), shadowOf(webView).getLastAdditionalHttpHeaders());
        assertEquals("SpiceHost/2.0", webView.getSettings().getUserAgentString());
        // getCookie returns the cookie string for the base URL, so "session=abc" alone shows that
        // only the configured cookie is stored there.
        assertEquals(List.of("session=abc"), List.of(CookieManager.getInstance().getCookie(server.getBaseUrl())));
    }
}
