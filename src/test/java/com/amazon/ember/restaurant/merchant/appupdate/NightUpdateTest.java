package com.amazon.ember.restaurant.merchant.appupdate;

import static com.amazon.ember.restaurant.merchant.TestBackend.metricCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amazon.ember.restaurant.merchant.BusRecorder;
import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.scheduler.workers.AppUpdateWorker;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;

/**
 * The held and night-time prompts; the workers are made once per process, so this runs in a process
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NightUpdateTest extends UpdatePromptTestBase {
    @Test
    public void updateHeldWhileLockedComesAsTheNightPromptAfterClosing() throws Exception {
        // The recorder is registered before the work pass so that the later hide event is caught.
        BusRecorder bus = new BusRecorder();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the device count as locked, so the prompt is held instead of
        // shown.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // 23:30 in the restaurant's time zone, after its last closing.
        server.setClock(Instant.parse("2026-12-12T18:00:00Z"));

        runWorkPass();
        // The prompt is only held at this point. No activity has been started.
        waitFor("held prompt", AppUpdateUtil::hasPendingPopupAlert);
        // After closing time the work pass records the closed-for-the-day heartbeat exactly once.
        waitFor("closed-for-the-day heartbeat", () -> metricCount("HEARTBEAT_SUCCESS_EVENT") == 1);
        assertNull(nextStartedActivity());

        // Unlocked, the next check (on a worker thread, as the executor runs it) shows the held
        // prompt as the night-time one, five minutes later.
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // join() waits for the worker, so the delayed prompt is already posted before the clock
        // moves.
        Thread check = new Thread(() -> new AppUpdateWorker(app).call());
        check.start();
        check.join();
        // The prompt is posted with a delay. Moving the looper clock 5 minutes runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Intent update = nextStartedActivity();
        // A night prompt cannot be dismissed, so the negative button is hidden.
        assertEquals("false", update.getStringExtra("allowToDismiss"));
        DialogFragment alert = showAlert(update);
        assertEquals(View.GONE, alert.getDialog().findViewById(R.id.negative_button).getVisibility());

        // Half an hour after the check the app is asked to hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        assertEquals(1, bus.of(AppUpdateUtil.HideAppInBackgroundEvent.class).size());
    }
}
