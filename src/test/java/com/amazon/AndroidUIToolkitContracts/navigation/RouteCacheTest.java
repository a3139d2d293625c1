/*
 * Checks how RouteCache turns a target URI into a NavAction. The test writes a routes document
 * straight to the cache's stored file, calls initialize, and polls for up to five seconds until
 * all five pages are present. It then checks the action chosen for native, nested native, web,
 * dialog, host-only, same-page, unrouted and relative URIs. A relative URI gets a deferred answer
 * that arrives once setBaseUri supplies a base. Finally a NavAction is round-tripped through a
 * Bundle.
 */
package com.amazon.AndroidUIToolkitContracts.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.AndroidUIToolkitContracts.navigation.structures.NavAction;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.NavAction.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteCacheTest {

    /**
     * An empty activity, registered under "checkout" so that a route can name it.
     */
    public static class CheckoutActivity extends Activity {
    }

    private static final Uri HOME = Uri.parse("https://shop.local/home");

    @Test
    public void routesGiveEachRenderModeItsNavigationAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RouteCache routes = RouteCache.getInstance(context);
        // Native routes without an "activity" field open this default activity.
        routes.setDefaultActivity(Activity.class);
        routes.registerActivity("checkout", CheckoutActivity.class);
        // Pages are keyed by path, or by host for host-only URIs. Each page has a render mode and
        // may name a registered activity.
        Files.write(routes.getStoredLocation().toPath(), ("{\"etag\": \"r1\", \"pages\": {"
                + "\"/menu\": {\"render\": \"native\"}, \"/menu/checkout\": {\"render\": \"native\", \"activity\": \"checkout\"},"
                + "\"/help\": {\"render\": \"web\"}, \"/deal\": {\"render\": \"dialog\"}, \"offers.local\": {\"render\": \"dialog\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        routes.initialize();
        // The loop ends at five routes or after five seconds; on a timeout, the assertions that
        // follow fail.
        for (long end = System.currentTimeMillis() + 5000; routes.getRoutes().size() < 5 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("r1", routes.getEtag());

        NavAction menu = routes.getIntentForUri(context, Uri.parse("https://shop.local/menu?day=1"), HOME, false);
        assertEquals(Action.ACTIVITY, menu.action);
        Intent intent = menu.intent.get();
        assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
        // The target's query string survives in the URI extra, and FROM_URI carries the page that
        // was navigated from.
        assertEquals("https://shop.local/menu?day=1", intent.getStringExtra(RouteCache.URI_EXTRA));
        assertEquals(HOME.toString(), intent.getStringExtra(RouteCache.FROM_URI));
        // The longest matching page wins, with the activity its route names.
        assertEquals(CheckoutActivity.class.getName(), routes.getIntentForUri(context,
                Uri.parse("https://shop.local/menu/checkout"), HOME, false).intent.get().getComponent().getClassName());
        assertEquals(Action.WEBACTIVITY, routes.getIntentForUri(context, Uri.parse("https://shop.local/help"), HOME, false).action);
        // The same web route gives LOADURI instead of WEBACTIVITY when the last argument is true.
        assertEquals(Action.LOADURI, routes.getIntentForUri(context, Uri.parse("https://shop.local/help"), HOME, true).action);
        assertEquals(Action.DIALOG, routes.getIntentForUri(context, Uri.parse("https://shop.local/deal"), HOME, false).action);
        // A URI without a path is routed by its host.
        assertEquals(Action.DIALOG, routes.getIntentForUri(context, Uri.parse("https://offers.local"), HOME, false).action);
        // Navigating from a page to that same page yields RELOAD instead of opening a new
        // activity.
        assertEquals(Action.RELOAD, routes.getIntentForUri(context, menu.uri, menu.uri, false).action);
        // Unrouted pages open on the web by default.
        assertEquals(Action.WEBACTIVITY, routes.getIntentForUri(context, HOME, null, false).action);
        // A relative URI with no base URI set yet returns NO_OP from this overload.
        assertEquals(Action.NO_OP, routes.getIntentForUri(context, Uri.parse("/menu"), HOME, false).action);

        // Relative targets wait for the base URI, then keep the page they came from.
        List<NavAction> answered = new ArrayList<>();
        // The callback overload holds the request instead, so nothing is answered until a base URI
        // exists.
        routes.getIntentForUri(context, Uri.parse("/menu"), HOME, false, answered::add);
        assertFalse(answered.size() > 0);
        routes.setBaseUri(Uri.parse("https://shop.local"));
        assertEquals(Action.ACTIVITY, answered.get(0).action);
        assertEquals("https://shop.local/menu", answered.get(0).uri.toString());
        assertEquals(HOME.toString(), answered.get(0).intent.get().getStringExtra(RouteCache.FROM_URI));

        // A navigation kept in a bundle gives the same action back.
        NavAction restored = routes.getActionFromArgs(routes.getBundleFromNavAction(menu), null);
        assertEquals(Action.ACTIVITY, restored.action);
        assertEquals(menu.uri, restored.uri);
    }
}
