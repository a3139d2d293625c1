package com.amazon.ember.restaurant.merchant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amazon.ember.restaurant.merchant.util.DeviceID;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The stand-in server for tests (one per test JVM, reset for each test) and the main-looper
 * waiting that tests of asynchronous work need.
 */
public final class TestBackend {
    private static StandInServer server;

    private TestBackend() {
    }

    /**
     * The reset server, with the current app's base URLs pointed at it.
     */
    public static StandInServer start() throws Exception {
        if (server == null) {
            server = new StandInServer(new File(StandInServer.DEFAULT_DATA_FILE)).start(0);
        }
        server.reset();
        pointAppAt(server.getBaseUrl(), server.getBaseUrl());
        return server;
    }

    public static void pointAppAt(String merchantMobileUrl, String restaurantManagerUrl) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceManager.setPreference(app, "override-emmas-base-url", merchantMobileUrl);
        SharedPreferenceManager.setPreference(app, "override-rmwa-base-url", restaurantManagerUrl);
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
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
