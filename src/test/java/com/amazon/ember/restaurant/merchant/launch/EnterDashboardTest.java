/*
 * Checks the launch path for a device the server lists as active. LauncherActivity finishes and
 * opens the order dashboard, and the access token from TokenWorker is set as a cookie for the
 * server. A push registration of type MERCHANT is recorded on the server.
 */
package com.amazon.ember.restaurant.merchant.launch;

import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.ui.Reactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EnterDashboardTest {

    @Test
    public void activeDeviceRegistersPushGetsATokenAndOpensTheDashboard() throws Exception {
        StandInServer server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Finishing is the sign the launcher has handed over to the dashboard.
        waitFor("dashboard", () -> activity.isFinishing());

        Intent dashboard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Reactivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("RestaurantOrderDashboard", dashboard.getStringExtra("featureIdentifier"));
        String token = TokenWorker.getInstance().getToken();
        // The cookie must carry the token TokenWorker now holds, so the web content is signed in
        // with it.
        assertTrue(CookieManager.getInstance().getCookie(server.getBaseUrl()).contains("access-token=" + token));
        // Push registration happens asynchronously, so the server's state is polled until it has
        // an entry for this serial.
        waitFor("push registration", () -> server.getState().path("pushRegistrations").has(serial()));
        assertEquals("MERCHANT", server.getState().path("pushRegistrations").path(serial()).path("registrationType").asText());
    }
}
