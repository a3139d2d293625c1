package com.amazon.ember.restaurant.merchant.notifications;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.scheduler.WorkService;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Assigned at the start of the test and read by admPush, so admPush must only run after it is
     * set.
     */
    private Application app;

    /** A push through ADM: the broadcast, its receiver, and the handler service it starts. */
    private void admPush(String messageType) {
        // The broadcast carries the app's package name as its category and the push type in the
        // messageType extra, which selects how the push is handled.
        app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("messageType", messageType));
        // Idling the main looper delivers the broadcast to its receiver; only after that is the
        // handler's service start recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the test having drained earlier service starts, so the next start read here is
        // the one the receiver made.
        Intent handler = shadowOf(app).getNextStartedService();
        assertEquals(ADMMessageHandler.class.getName(), handler.getComponent().getClassName());
        // Building the intent service and calling handleIntent runs the push handling on the test
        // thread, so the caller's assertions see its effects right away.
        Robolectric.buildIntentService(ADMMessageHandler.class, handler).create().handleIntent();
    }

    @Test
    public void pushesNotifyRefreshRedirectAndWakeTheWork() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's serial is registered with the server as Active for restaurant r1 before any
        // push is handled.
        StandInServer server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        // Drains every service start queued so far, so later reads of started services see only
        // what pushes start.
        while (shadowOf(app).getNextStartedService() != null) {
            // the start the app asked for
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the notification channels before the first push; the first assertion reads the
        // channel id of the posted notification.
        AppNotificationUtils.createChannels(app);

        // A new order: notification on the new-orders channel, forced dashboard update, redirect.
        admPush("New_Restaurant_Order");
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("new_orders", notification.getChannelId());
        // A count of one shows the forced dashboard refresh ran once for this push.
        assertEquals(1, requestCount(server, "/businesses/rest-manager/dashboardOrders"));
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals("RestaurantOrderDashboard", redirect.getStringExtra("featureIdentifier"));

        // The same push again within ten seconds is dropped.
        notifications.cancelAll();
        // Sent right after the first push, well inside ten seconds, so the cancelled manager must
        // stay empty and the request count must stay at 1.
        admPush("New_Restaurant_Order");
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals(1, requestCount(server, "/businesses/rest-manager/dashboardOrders"));

        // A new message through Firebase, with the dashboard in front: refresh, no redirect.
        EmberRestaurantApplication.setForegroundFeatureId("RestaurantOrderDashboard");
        // The service is built with the Firebase MESSAGING_EVENT intent, and startCommand delivers
        // it without any broadcast.
        Robolectric.buildService(FcmMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("messageType", "New_Restaurant_Message")).create().startCommand(0, 1);
        assertEquals(1, requestCount(server, "/businesses/rest-manager/messages/list"));
        // The earlier redirect was already taken off the queue, so null here means this push
        // started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A message whose payload names another page is taken there.
        Robolectric.buildService(FcmMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("messageType", "New_Restaurant_Message").putExtra("featureId", "RestaurantMessages")).create().startCommand(0, 1);
        // Even with the dashboard in front, a featureId naming another page leads to a started
        // activity carrying that id.
        assertEquals("RestaurantMessages", shadowOf(app).getNextStartedActivity().getStringExtra("featureIdentifier"));

        // Keep alive: the work service starts.
        admPush("Force_Alive");
        // Force_Alive is expected to start WorkService rather than post a notification.
        assertEquals(WorkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
