package com.amazon.AndroidUIToolkit;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.examples.ToolkitPageExample.texts;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.amazon.AndroidUIToolkit.components.Repeater;
import com.amazon.AndroidUIToolkitClient.fragments.UIToolkitFragment;
import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ComponentVisitor;
import com.amazon.AndroidUIToolkitContracts.components.VisitorContext;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkit.events.eventbus.EventBusManager;
import com.amazon.ember.restaurant.merchant.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.examples.ToolkitPageExample;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ToolkitRenderingTest {

    /** The example's host screen, also told when the page's components are ready. */
    public static class Host extends ToolkitPageExample.MenuActivity implements UIToolkitFragment.ToolkitCallbacksListener {
        /**
         * Set only by componentGraphReady and null until then; tests poll it and may reset it to
         * null to detect a freshly delivered graph.
         */
        Component root;
        EventBusManager bus;

        UIToolkitFragment fragment() {
            return fragment;
        }

        /** Sets the toolkit up as the example does and opens this screen on the given page. */
        static Host open(String url) throws Exception {
            ToolkitPageExample.setUpToolkit();
            // startUrl is static and is read while the activity starts, so it must be set before
            // buildActivity; setup() then drives the activity through create, start and resume.
            ToolkitPageExample.MenuActivity.startUrl = url;
            return Robolectric.buildActivity(Host.class).setup().get();
        }

        @Override
        public void eventBusReady(EventBusManager eventBusManager) {
            bus = eventBusManager;
        }

        @Override
        public void componentGraphReady(Component component) {
            root = component;
        }

        /**
         * The loading callbacks are required by the listener but are left empty, since no test
         * here checks loading state.
         */
        @Override
        public void startPageLoading() {
        }

        @Override
        public void stopPageLoading() {
        }
    }

    @Test
    public void hostRendersAPageAppliesItsMetadataAndReloadsItsData() throws Exception {
        StandInServer server = TestBackend.start();
        ToolkitPageExample.setUpToolkit();
        ToolkitPageExample.MenuActivity.startUrl = server.getBaseUrl() + "/uitoolkit/home";
        // The controller is kept, not just the activity, because saveInstanceState is later called
        // on it.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        // The home page renders two text items; waiting for both texts and the root avoids
        // asserting on a half-built screen.
        waitFor("rendered page", () -> texts(host.getWindow().getDecorView()).size() == 2 && host.root != null);
        assertEquals(List.of("Masala Dosa", "Filter Coffee"), texts(host.getWindow().getDecorView()));
        assertEquals("Spice Garden", host.getTitle().toString());
        // The page's routes replace the host's.
        waitFor("routes from the page", () -> "routes-1".equals(RouteCache.getInstance().getEtag()));
        // The page's route set includes a "/web" entry, which shows that the host's routes were
        // replaced by the page's.
        assertTrue(RouteCache.getInstance().hasRoute("/web"));
        // The theme is written to the private SharedPreferences file "uitoolkit.theme" under a key
        // of the same name, and is polled like the page's other effects.
        waitFor("theme", () -> "festive".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("uitoolkit.theme", Context.MODE_PRIVATE).getString("uitoolkit.theme", null)));

        // The repeater asks for its own data again and lays out the items it gets in place of the old ones.
        final Repeater[] dishes = {null};
        // The one-element array lets the anonymous visitor store its result, since captured locals
        // must be effectively final. The ternary keeps the last Repeater visited, so with several
        // repeaters the last one wins.
        host.root.visit(new VisitorContext(new ComponentVisitor() {
            @Override
            public void visiting(Component component) {
                dishes[0] = component instanceof Repeater ? (Repeater) component : dishes[0];
            }
        }));
        assertNotNull(dishes[0]);
        dishes[0].reload();
        // Expecting exactly ["Idli"] shows the new items replaced the old two instead of being
        // appended.
        waitFor("reloaded items", () -> texts(host.getWindow().getDecorView()).equals(List.of("Idli")));
        // The reload goes to the same home path, making a second request to it; the last recorded
        // request's query, target=dishes, names the repeater's target.
        assertEquals(2, requestCount(server, "/uitoolkit/home"));
        assertEquals("target=dishes", server.getRequests().get(server.getRequests().size() - 1).path("query").asText());

        // Saved and restored, the screen keeps its page.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The page URI is saved under "Uri", which is the key a restored screen uses to know which
        // page to show.
        assertEquals(server.getBaseUrl() + "/uitoolkit/home", saved.getString("Uri"));
        assertTrue(((LinearLayout) dishes[0].getView()).getChildCount() > 0);

        // A page kept in the app's files renders from localfile://.
        try (FileOutputStream out = host.openFileOutput("saved.json", Context.MODE_PRIVATE)) {
            // A minimal page document: an array holding one "layout" block whose uit:root
            // component contains one demo:text.
            out.write(("[{\"block\": \"layout\", \"contents\": {\"component\": \"uit:root\", \"contents\": ["
                    + "{\"component\": \"demo:text\", \"text\": \"Saved menu\"}]}}]").getBytes(StandardCharsets.UTF_8));
        }
        RouteCache.getInstance().setNoRouteImpliesWeb(false);
        ToolkitPageExample.MenuActivity.startUrl = "localfile://saved.json";
        // The second screen picks up the new startUrl through the same static field that Host.open
        // uses.
        Host fromFile = Robolectric.buildActivity(Host.class).setup().get();
        waitFor("saved page", () -> texts(fromFile.getWindow().getDecorView()).contains("Saved menu"));
    }
}
