/*
 * Drives the order dashboard worker through the event bus against the server from
 * TestBackend.start(). A first work pass publishes a DashboardDataUpdated and rings for the new
 * order. A RequestUpdate without force republishes the kept data, while a forced one fetches again
 * and rings for a cancellation. In the background the result is also parked on the application.
 * All steps share one server, one BusRecorder and one sound log, so each count below builds on the
 * steps before it.
 */
package com.amazon.ember.restaurant.merchant.scheduler.workers;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.sounds;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amazon.ember.restaurant.merchant.BusRecorder;
import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDashboardWorkerTest {
    /**
     * Path the worker fetches the dashboard from; requestCount counts the server's recorded
     * requests for it, so a change in the worker's path must be mirrored here.
     */
    private static final String DASHBOARD = "/businesses/rest-manager/dashboardOrders";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The workers are made once per process, with the first test's application.
        server = TestBackend.start();
        // Registers this device's serial on the server as Active under restaurant r1, the state
        // each test starts from.
        server.setDevice(serial(), "Active", "r1");
        // Starts in the foreground so dashboards go out on the bus; the last step of the test
        // flips this.
        EmberRestaurantApplication.setAppBackground(false);
    }

    @Test
    public void dashboardIsPublishedOrParkedAndRingsForNewOrdersAndCancellations() throws Exception {
        // Made before the first pass so that the first publication is captured; get(0) below is
        // that event.
        BusRecorder bus = new BusRecorder();
        runWorkPass();
        Bundle dashboard = bus.of(OrderDashboardWorker.DashboardDataUpdated.class).get(0).getDashboardData();
        // "incoming" and "accepted" hold arrays of order Bundles, and ORD-1001 is the first
        // incoming order the server is seeded with.
        assertEquals("ORD-1001", ((Bundle) dashboard.getParcelableArray("incoming")[0]).getString("id"));
        assertEquals("TODAY,1PM-1:59PM", ((Bundle) dashboard.getParcelableArray("accepted")[0]).getString("timeSlot"));
        // The sound is played off the test thread, so it is polled with waitFor instead of
        // asserted at once.
        waitFor("new-order sound", () -> sounds().wasResourcePlayed(R.raw.new_order));

        // Without force the kept dashboard is published again; with force it is fetched.
        int fetches = requestCount(server, DASHBOARD);
        EmberRestaurantApplication.safePost(new OrderDashboardWorker.RequestUpdate());
        // Two events, the first pass plus this republish, while the unchanged request count shows
        // no new fetch was made.
        assertEquals(2, bus.of(OrderDashboardWorker.DashboardDataUpdated.class).size());
        assertEquals(fetches, requestCount(server, DASHBOARD));

        server.updateOrder("ORD-1001", JsonNodeFactory.instance.objectNode().put("state", "cancelled"));
        sounds().clearPlayed();
        EmberRestaurantApplication.safePost(new OrderDashboardWorker.RequestUpdate(true));
        // Asserted right after the post, so the forced fetch is expected to have reached the
        // server by the time safePost returns.
        assertEquals(fetches + 1, requestCount(server, DASHBOARD));
        waitFor("cancelled-order sound", () -> sounds().wasResourcePlayed(R.raw.cancellation));
        assertFalse(sounds().wasResourcePlayed(R.raw.new_order));

        // In the background the dashboard is parked for the host's next resume.
        EmberRestaurantApplication.setAppBackground(true);
        EmberRestaurantApplication.safePost(new OrderDashboardWorker.RequestUpdate(true));
        // A third bus event still goes out in the background. The parked copy flags new orders
        // waiting, and its incoming list is empty because ORD-1001 was cancelled above.
        assertEquals(3, bus.of(OrderDashboardWorker.DashboardDataUpdated.class).size());
        assertTrue(EmberRestaurantApplication.isNewOrdersWaiting());
        assertEquals(0, EmberRestaurantApplication.getDashboardData().getParcelableArray("incoming").length);
    }
}
