package com.amazon.ember.restaurant.merchant.appupdate;

import static com.amazon.ember.restaurant.merchant.TestBackend.metricCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.BusRecorder;
import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.alerts.MerchantAlert;
import com.amazon.ember.restaurant.merchant.scheduler.workers.AppUpdateWorker;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;
import com.amazon.ember.restaurant.merchant.webview.CookieUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
/**
 * The held and night-time prompts; the workers are made once per process, so this runs in a process
 * of its own.
 */
public class NightUpdateTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The workers are made once per process, with the first test's application.
        server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        server.setLatestVersionCode(188501);
        // The screens set the web-app cookies, whose device-platform names the app version.
        CookieUtils.setCookiesForRMWA(app, server.getBaseUrl(), CookieManager.getInstance());
    }

    private Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static DialogFragment showAlert(Intent intent) throws InterruptedException {
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
        waitFor("update alert", () -> activity.getFragmentManager().findFragmentByTag(MerchantAlert.FRAGMENT_TAG) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(MerchantAlert.FRAGMENT_TAG);
    }

    @Test
    public void updateHeldWhileLockedComesAsTheNightPromptAfterClosing() throws Exception {
        BusRecorder bus = new BusRecorder();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // 23:30 in the restaurant's time zone, after its last closing.
        server.setClock(Instant.parse("2026-12-12T18:00:00Z"));

        runWorkPass();
        waitFor("held prompt", AppUpdateUtil::hasPendingPopupAlert);
        waitFor("closed-for-the-day heartbeat", () -> metricCount("HEARTBEAT_SUCCESS_EVENT") == 1);
        assertNull(nextStartedActivity());

        // Unlocked, the next check (on a worker thread, as the executor runs it) shows the held
        // prompt as the night-time one, five minutes later.
        shadowOf(keyguard).setinRestrictedInputMode(false);
        Thread check = new Thread(() -> new AppUpdateWorker(app).call());
        check.start();
        check.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Intent update = nextStartedActivity();
        assertEquals("false", update.getStringExtra("allowToDismiss"));
        DialogFragment alert = showAlert(update);
        assertEquals(View.GONE, alert.getDialog().findViewById(R.id.negative_button).getVisibility());

        // Half an hour after the check the app is asked to hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        assertEquals(1, bus.of(AppUpdateUtil.HideAppInBackgroundEvent.class).size());
    }
}
