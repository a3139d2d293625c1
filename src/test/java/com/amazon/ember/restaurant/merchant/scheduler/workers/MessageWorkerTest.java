/*
 * Checks that the message worker publishes the message list on the bus, and plays the message
 * sound only for a new message or a reminder whose time has passed. Each step triggers an update
 * and reads the MessageListUpdated events collected by a BusRecorder, so the event count grows
 * from 1 to 4 over the test. The server's message is replaced first with a remind-later time an
 * hour ahead, then with one a minute in the past.
 */
package com.amazon.ember.restaurant.merchant.scheduler.workers;

import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amazon.ember.restaurant.merchant.BusRecorder;
import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessageWorkerTest {
    /**
     * Formats remindLaterTime values as month/day/year hour:minute:second with a numeric offset,
     * fixed to UTC so the offset is +0000.
     */
    private static final DateTimeFormatter APP_FORMAT = DateTimeFormatter.ofPattern("M/d/yyyy H:mm:ssxx").withZone(ZoneOffset.UTC);

    @Test
    public void messagesArePublishedAndSoundWhenNewOrWhenAReminderIsDue() throws Exception {
        StandInServer server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        // No new order rings meanwhile: Robolectric's sound pool records plays from one thread at a time.
        server.updateOrder("ORD-1001", JsonNodeFactory.instance.objectNode().put("state", "accepted"));
        BusRecorder bus = new BusRecorder();
        runWorkPass();
        // The first event's bundle holds the messages as a parcelable array under messageList.
        Bundle messages = bus.of(MessageWorker.MessageListUpdated.class).get(0).getMessageList();
        assertEquals("Menu update", ((Bundle) messages.getParcelableArray("messageList")[0]).getString("title"));
        // The message has no reminder: it is new, and sounds.
        assertTrue(sounds().wasResourcePlayed(R.raw.message));

        // Cleared so that the next check sees only sounds from the forced update.
        sounds().clearPlayed();
        // Same id M-1 with a reminder an hour ahead, so the message is neither new nor due and no
        // sound is expected.
        server.addMessage(JsonNodeFactory.instance.objectNode().put("id", "M-1").put("restaurantId", "r1")
                .put("title", "Menu update").put("remindLaterTime", APP_FORMAT.format(Instant.now().plusSeconds(3600))));
        // A forced update; the published count is read right after the post, so handling finishes
        // before the next line.
        EmberRestaurantApplication.safePost(new MessageWorker.RequestUpdate(true));
        assertEquals(2, bus.of(MessageWorker.MessageListUpdated.class).size());
        assertFalse(sounds().wasResourcePlayed(R.raw.message));

        // A reminder a minute in the past is due, so the sound plays.
        server.addMessage(JsonNodeFactory.instance.objectNode().put("id", "M-1").put("restaurantId", "r1")
                .put("title", "Menu update").put("remindLaterTime", APP_FORMAT.format(Instant.now().minusSeconds(60))));
        EmberRestaurantApplication.safePost(new MessageWorker.RequestUpdate(true));
        assertTrue(sounds().wasResourcePlayed(R.raw.message));

        // Without force the kept list is published again.
        EmberRestaurantApplication.safePost(new MessageWorker.RequestUpdate());
        // The unforced request still publishes, which makes this the fourth event.
        assertEquals(4, bus.of(MessageWorker.MessageListUpdated.class).size());
    }
}
