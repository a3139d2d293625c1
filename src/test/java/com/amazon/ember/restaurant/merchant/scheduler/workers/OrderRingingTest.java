package com.amazon.ember.restaurant.merchant.scheduler.workers;

import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.sounds;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertFalse;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

import standin.server.StandInServer;

/**
 * The ringing rule on its own: the workers are made once per process, so it runs in a process of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRingingTest {

    /**
     * ORD-1002 can be cancelled automatically 15 s from now. It rings at the fetch and again about
     * 10 s later. The tick after that, about 20 s in, falls past the cutoff and stays silent.
     */
    @Test
    public void newOrderRingsEveryTenSecondsUntilItsAutoCancellationTime() throws Exception {
        StandInServer server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        // With ORD-1001 accepted, ORD-1002 is the only order that can ring.
        server.updateOrder("ORD-1001", JsonNodeFactory.instance.objectNode().put("state", "accepted"));
        server.addOrder(JsonNodeFactory.instance.objectNode().put("id", "ORD-1002").put("restaurantId", "r1")
                .put("autoCancellationTime", Instant.now().plusSeconds(15).toString()));
        EmberRestaurantApplication.safePost(new OrderDashboardWorker.RequestUpdate(true));
        waitFor("first ring", () -> sounds().wasResourcePlayed(R.raw.new_order));

        sounds().clearPlayed();
        // 12000 ms allows two seconds of slack over the ten-second tick.
        waitFor("second ring", 12000, () -> sounds().wasResourcePlayed(R.raw.new_order));
        // Ten seconds later the order can no longer be accepted: the next tick stays silent.
        sounds().clearPlayed();
        // Eleven seconds covers the next tick without reaching the one after it.
        Thread.sleep(11000);
        assertFalse(sounds().wasResourcePlayed(R.raw.new_order));
    }
}
