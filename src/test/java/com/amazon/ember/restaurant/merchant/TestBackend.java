package com.amazon.ember.restaurant.merchant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.ember.restaurant.merchant.scheduler.WorkService;
import com.amazon.ember.restaurant.merchant.util.DeviceID;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.amazon.ember.restaurant.merchant.util.SoundPlayer;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.runner.ThreadSafeCookies;
import standin.server.StandInServer;

/**
 * The stand-in server for tests (one per test JVM, reset for each test) and the main-looper
 * waiting that tests of asynchronous work need.
 */
public final class TestBackend {
    /**
     * The server is started once per JVM and reused. Each start() call resets it.
     */
    private static StandInServer server;

    private TestBackend() {
    }

    /**
     * The reset server, with the current app's base URLs pointed at it.
     */
    public static StandInServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. Read the actual address from getBaseUrl().
            server = new StandInServer(new File(StandInServer.DEFAULT_DATA_FILE)).start(0);
        }
        server.reset();
        ThreadSafeCookies.install();
        // Both base URLs point at the same server. A test that needs one of them elsewhere calls
        // pointAppAt again after start().
        pointAppAt(server.getBaseUrl(), server.getBaseUrl());
        return server;
    }

    public static void pointAppAt(String merchantMobileUrl, String restaurantManagerUrl) {
        Application app = RuntimeEnvironment.getApplication();
        // These preference overrides are what point the app at the given URLs.
        SharedPreferenceManager.setPreference(app, "override-emmas-base-url", merchantMobileUrl);
        SharedPreferenceManager.setPreference(app, "override-rmwa-base-url", restaurantManagerUrl);
    }

    /**
     * One pass of the scheduled work, as the alarm or the app start asks for it.
     */
    public static void runWorkPass() {
        // create() followed by handleIntent() runs the service's work on the calling thread. The
        // pass has finished when this method returns.
        Robolectric.buildIntentService(WorkService.class, new Intent(RuntimeEnvironment.getApplication(), WorkService.class))
                .create().handleIntent();
    }

    /**
     * The server's requests to the given path so far.
     */
    public static int requestCount(StandInServer server, String path) {
        int count = 0;
        for (JsonNode request : server.getRequests()) {
            // The path must match exactly. The count covers every request since the last reset.
            count += request.path("path").asText().equals(path) ? 1 : 0;
        }
        return count;
    }

    /**
     * A native module of the app's React host, by its JS name, as JS would reach it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T nativeModule(String name) {
        ReactInstanceManager manager = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        // This starts the React context so that its native modules exist to be listed.
        manager.createReactContextInBackground();
        for (NativeModule module : manager.getNativeModules()) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        // An unknown name fails the test instead of returning null.
        throw new IllegalArgumentException("No native module " + name);
    }

    /**
     * How many metric events with this tag (PMET source) were recorded in this process.
     */
    public static int metricCount(String tag) {
        int count = 0;
        // The loop works on a copy, so events recorded by other threads during the loop cannot
        // break the iteration.
        for (MetricEvent event : new ArrayList<>(AndroidMetricsFactoryImpl.RECORDED)) {
            count += tag.equals(event.source) ? 1 : 0;
        }
        return count;
    }

    /**
     * The app's sound pool, which records what it played.
     */
    public static ShadowSoundPool sounds() {
        try {
            // soundPool is a private static field of SoundPlayer, read by reflection through
            // get(null). Renaming the field breaks this method.
            Field soundPool = SoundPlayer.class.getDeclaredField("soundPool");
            soundPool.setAccessible(true);
            return shadowOf((SoundPool) soundPool.get(null));
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    public static String serial() {
        return DeviceID.getUUId(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, 10000, condition);
    }

    public static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time. The looper's own clock does not move here.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The main looper is idled before each check, so callbacks posted by background work
            // run on the test thread. idle() runs only tasks that are already due; delayed tasks
            // need idleFor, as waitForAlert does.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition met on the last
            // pass still succeeds.
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            // The 20 ms pause gives background threads time to progress. Ten seconds allows about
            // 500 passes.
            Thread.sleep(20);
        }
    }
}
