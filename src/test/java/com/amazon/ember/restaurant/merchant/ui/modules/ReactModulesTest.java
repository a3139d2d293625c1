/*
 * Checks the React native modules the app registers and how each one answers JS. The configuration
 * module's answers arrive through one shared callback, in call order. The order and message
 * modules each trigger one forced fetch, and the sound module plays each named sound. The metrics
 * module records click-stream and counter events carrying this device's id, and the debug module
 * opens the developer options. A second test checks that the sound and token modules report
 * failures: an exception for an unknown sound and a rejected promise when no token can be had.
 */
package com.amazon.ember.restaurant.merchant.ui.modules;

import static com.amazon.ember.restaurant.merchant.TestBackend.nativeModule;
import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.ui.Reactivity;
import com.amazon.ember.restaurant.merchant.util.DeviceID;
import com.amazon.ember.restaurant.merchant.util.DeveloperOptionsActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    /**
     * Every argument passed to the shared callback is appended here in order, so one list records
     * the answers to all the configuration calls.
     */
    private final List<Object> answers = new ArrayList<>();
    private final Callback callback = args -> answers.addAll(Arrays.asList(args));
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The workers are made once per process, with the first test's application.
        server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
    }

    @Test
    public void jsReachesTheAppsModules() throws Exception {
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager();
        // Builds the React context so that getNativeModules lists the modules of the app's React
        // host.
        host.createReactContextInBackground();
        List<String> names = new ArrayList<>();
        for (NativeModule module : host.getNativeModules()) {
            names.add(module.getName());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("ConfigurationModule", "DebugModule", "MessageModule",
                "MetricsModule", "OrderModule", "PrintModule", "SoundModule", "TokenModule")));

        ConfigurationModule configuration = nativeModule("ConfigurationModule");
        // Printer settings answer with two values, "system" and "StarPRNT", ahead of the three
        // preference reads that follow.
        configuration.getPrinterSettings(callback);
        configuration.setPreference("theme", "dark");
        // Each get after its matching set returns the set value, not the default, which gives
        // "dark", true and 2 as the last three answers.
        configuration.getPreference("theme", null, callback);
        configuration.setBooleanPreference("volume-warning-opt-out", true);
        configuration.getBooleanPreference("volume-warning-opt-out", false, callback);
        configuration.setIntPreference("copies", 2);
        configuration.getIntPreference("copies", 1, callback);
        assertEquals(Arrays.asList("system", "StarPRNT", "dark", true, 2), answers);

        // Both are forced updates. Exactly one request to each path shows that each module's call
        // led to one fetch.
        TestBackend.<OrderModule>nativeModule("OrderModule").requestUpdate(true);
        TestBackend.<MessageModule>nativeModule("MessageModule").requestUpdate(true);
        assertEquals(1, requestCount(server, "/businesses/rest-manager/dashboardOrders"));
        assertEquals(1, requestCount(server, "/businesses/rest-manager/messages/list"));

        sounds().clearPlayed();
        SoundModule sound = nativeModule("SoundModule");
        // Five names are played, but only the four with their own raw resource are checked below;
        // "Notification" is played without a resource being checked.
        for (String name : new String[]{"Notification", "NewOrder", "CanceledOrder", "Message", "Battery"}) {
            sound.playSound(name);
        }
        for (int raw : new int[]{R.raw.new_order, R.raw.cancellation, R.raw.message, R.raw.battery}) {
            assertTrue(sounds().wasResourcePlayed(raw));
        }

        // Cleared so that indexes count from this point. Indexes 0 and 1 come from emitMetric,
        // whose first event is click-stream with the metric name as page type, and indexes 2 and 3
        // come from emitMetricWithPageDetails.
        AndroidMetricsFactoryImpl.RECORDED.clear();
        MetricsModule metrics = nativeModule("MetricsModule");
        metrics.emitMetric("MenuOpened");
        metrics.emitMetricWithPageDetails("OrderAccepted", "Dashboard", "Incoming", "Accept");
        ClickStreamMetricsEvent clickStream = (ClickStreamMetricsEvent) AndroidMetricsFactoryImpl.RECORDED.get(2);
        assertEquals("AmazonRestaurantsMerchantAndroid", clickStream.program);
        assertEquals("OrderAccepted", clickStream.source);
        assertEquals("Dashboard", clickStream.usageInfo.pageType);
        assertEquals("Incoming", clickStream.usageInfo.subPageType);
        assertEquals("Accept", clickStream.usageInfo.pageAction);
        MetricEvent counter = AndroidMetricsFactoryImpl.RECORDED.get(3);
        assertEquals("AmazonRestaurantsMerchantAndroid.Android", counter.program);
        assertEquals("OrderAccepted", counter.source);
        // The counter event adds exactly 1 to "Count"; the delta of 0 allows no difference.
        assertEquals(1.0, counter.counters.get("Count"), 0);
        assertEquals("MenuOpened", ((ClickStreamMetricsEvent) AndroidMetricsFactoryImpl.RECORDED.get(0)).usageInfo.pageType);
        // Metrics carry this device's own id.
        assertEquals(DeviceID.getUUId(RuntimeEnvironment.getApplication()), AndroidMetricsFactoryImpl.deviceId);

        // With the dashboard in front, JS opens the developer options.
        Robolectric.buildActivity(Reactivity.class, new Intent(RuntimeEnvironment.getApplication(), Reactivity.class)).setup();
        // Setting up Reactivity queues activity starts of its own; draining them leaves the debug
        // screen as the next start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts
        }
        TestBackend.<DebugModule>nativeModule("DebugModule").showDebugScreen();
        assertEquals(DeveloperOptionsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresReachJsAsTheModulesReportThem() throws Exception {
        // An unrecognized sound name is thrown back as IllegalArgumentException instead of being
        // ignored.
        assertThrows(IllegalArgumentException.class, () -> TestBackend.<SoundModule>nativeModule("SoundModule").playSound("Siren"));

        // No token can be had for a device that is not active: the promise is rejected.
        server.setDevice(serial(), "Unpaired", null);
        new TokenWorker(RuntimeEnvironment.getApplication());
        // resolve writes "resolved", so a promise that succeeds also fails the assertion; both
        // reject forms store their message.
        final String[] rejection = {null};
        TestBackend.<TokenModule>nativeModule("TokenModule").refreshToken(new Promise() {
            @Override
            public void resolve(Object value) {
                rejection[0] = "resolved";
            }

            @Override
            public void reject(String message) {
                rejection[0] = message;
            }

            @Override
            public void reject(String message, Throwable throwable) {
                rejection[0] = message;
            }
        });
        assertEquals("token refresh failed", rejection[0]);
    }
}
