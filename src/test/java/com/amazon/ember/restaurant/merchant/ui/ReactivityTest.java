/*
 * Launches Reactivity for the order dashboard feature and checks what the React host sets up: the
 * launch options shown in its root view, a cookie, window flags, brightness and the foreground
 * feature id. It then checks that dashboard data parked before launch is replayed to JS on resume.
 * It checks that bus events from the message, volume and print workers become named JS events, and
 * that they stop once the activity is paused. Emitted events are read from the static
 * ReactContext.EMITTED_EVENTS list, which grows for the whole test, so assertions look only at its
 * tail.
 */
package com.amazon.ember.restaurant.merchant.ui;

import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.printing.OrderPrintTask;
import com.amazon.ember.restaurant.merchant.scheduler.workers.DeviceVolumeWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.MessageWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.OrderDashboardWorker;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReactivityTest {

    /**
     * Copies EMITTED_EVENTS before looping over it, so an event emitted while the names are read
     * cannot disturb the iteration.
     */
    private static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (ReactContext.Event event : new ArrayList<>(ReactContext.EMITTED_EVENTS)) {
            names.add(event.name);
        }
        return names;
    }

    private static Map<String, Object> lastEventData() {
        // Data of the newest emitted event as a map. The list must not be empty, so it is only
        // called after an emission.
        return ((ReadableMap) ReactContext.EMITTED_EVENTS.get(ReactContext.EMITTED_EVENTS.size() - 1).data).toHashMap();
    }

    @Test
    public void dashboardHostStartsReactWithLaunchOptionsAndForwardsBusEventsToJs() throws Exception {
        StandInServer server = TestBackend.start();
        // Parked data and the waiting flag are set before launch, the state a background dashboard
        // update leaves behind, so the resume replay has something to send.
        Bundle parked = new Bundle();
        parked.putString("parked", "orders");
        EmberRestaurantApplication.setDashboardData(parked);
        EmberRestaurantApplication.setNewOrdersWaiting(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reactivity.class)
                .putExtra("featureIdentifier", "RestaurantOrderDashboard");
        ActivityController<Reactivity> controller = Robolectric.buildActivity(Reactivity.class, intent).setup();
        Reactivity activity = controller.get();

        // The root's text sits in the first child of the content view's first child, the layout
        // the React root view has here.
        String root = ((TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(root, root.startsWith("React Native: AwesomeProject"));
        // Launch options carry the server's base URL as BASE_LAUNCH_URL, IS_DEBUG=false and a
        // VERSION string that starts with the app version and version code 188500.
        assertTrue(root, root.contains("BASE_LAUNCH_URL=" + server.getBaseUrl()) && root.contains("IS_DEBUG=false")
                && root.contains("VERSION=4.2.2 188500 "));
        assertTrue(CookieManager.getInstance().getCookie(server.getBaseUrl()).contains("amazon_local_mobile_application=true"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Brightness is set after setup returns, so it is polled. 0.5 is the expected floor.
        waitFor("minimum brightness", () -> activity.getWindow().getAttributes().screenBrightness == 0.5f);
        assertEquals("RestaurantOrderDashboard", EmberRestaurantApplication.getForegroundFeatureId());

        // Data parked while in the background is replayed on resume.
        assertEquals("orderDashboardUpdatedEvent", eventNames().get(eventNames().size() - 1));
        assertEquals("orders", lastEventData().get("parked"));
        assertFalse(EmberRestaurantApplication.isNewOrdersWaiting());

        Bundle messages = new Bundle();
        messages.putParcelableArray("messageList", new Bundle[0]);
        EmberRestaurantApplication.safePost(new MessageWorker.MessageListUpdated(messages));
        // The volume percent 20 reaches JS as 20.0 because ReadableMap hands numbers back as
        // doubles.
        EmberRestaurantApplication.safePost(new DeviceVolumeWorker.VolumeWarningEvent(20, 50));
        assertEquals(20.0, lastEventData().get("volumePercent"));
        EmberRestaurantApplication.safePost(new OrderPrintTask.PrintSuccess());
        EmberRestaurantApplication.safePost(new OrderPrintTask.PrintFailure());
        List<String> names = eventNames();
        // The last four event names must follow the order in which the four bus events were
        // posted.
        assertEquals(List.of("messagesUpdatedEvent", "volumeWarningEvent", "printSuccessEvent", "printFailureEvent"),
                names.subList(names.size() - 4, names.size()));
        boolean volumeMetric = false;
        // A copy of the recorded metrics is scanned. Any event whose source is VolumeWarningSent
        // shows that the warning was also counted.
        for (MetricEvent event : new ArrayList<>(AndroidMetricsFactoryImpl.RECORDED)) {
            volumeMetric |= "VolumeWarningSent".equals(event.source);
        }
        assertTrue(volumeMetric);

        // Paused, the host leaves the bus: events no longer reach JS.
        controller.pause();
        // After pause the number of emitted events must stay the same for a new post, and the app
        // is flagged as being in the background.
        int before = ReactContext.EMITTED_EVENTS.size();
        EmberRestaurantApplication.safePost(new OrderPrintTask.PrintSuccess());
        assertEquals(before, ReactContext.EMITTED_EVENTS.size());
        assertTrue(EmberRestaurantApplication.isAppBackground());
    }
}
