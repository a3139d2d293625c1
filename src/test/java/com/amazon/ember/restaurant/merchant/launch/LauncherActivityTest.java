/*
 * Drives LauncherActivity through the device states the test server reports. A suspended device
 * shows its serial until a pending pairing brings in the address. Accepting that address activates
 * the device and opens the dashboard. Failed calls show the no-internet alert, where Cancel
 * finishes the screen and Retry relaunches it. Each test resets the server first, and the helpers
 * read views and started activities.
 */
package com.amazon.ember.restaurant.merchant.launch;

import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.alerts.MerchantAlert;
import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.ui.Reactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * A fresh server is set for each test by setUp.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Workers are process-wide singletons; this one gets the current test's application.
        new TokenWorker(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only if the view and all its ancestors are visible, so a hidden parent
     * counts as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void notPairedScreenShowsSerialAndPollsUntilThePairingShowsTheAddress() throws Exception {
        // A suspended device with no restaurant gives the not-paired screen.
        server.setDevice(serial(), "Suspended", null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("not-paired screen", () -> shown(activity, R.id.device_id));
        assertEquals("Device serial: " + serial(), text(activity, R.id.device_id));
        assertEquals("Call us: +91 80 0000 0000", text(activity, R.id.contact_info));
        assertFalse(shown(activity, R.id.accept_address));

        server.setDevice(serial(), "Pending", "r1");
        // The address appears only after the screen polls again, so the wait is longer than the
        // default ten seconds.
        waitFor("address after the next poll", 15000, () -> shown(activity, R.id.accept_address));
        assertEquals("Welcome!", text(activity, R.id.title));
        assertEquals("Spice Garden\n12 MG Road\nBengaluru 560001", text(activity, R.id.address));
        // On the pending screen, the serial moves into the subtitle under the call-ahead note, and
        // the separate contact line is hidden.
        assertEquals("Call us before you accept.\n\nDevice serial: " + serial(), text(activity, R.id.bottom_subtitle));
        assertFalse(shown(activity, R.id.contact_info));
    }

    @Test
    public void acceptingTheAddressActivatesTheDeviceAndOpensTheDashboard() throws Exception {
        server.setDevice(serial(), "Pending", "r1");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("Accept button", () -> shown(activity, R.id.accept_address));

        activity.findViewById(R.id.accept_address).performClick();
        // Clicking Accept changes the server's device status, which is polled until it reads
        // Active.
        waitFor("activation", () -> "Active".equals(server.getDeviceStatus(serial())));
        waitFor("dashboard", () -> activity.isFinishing());
        assertEquals(Reactivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresShowTheNoInternetAlertWhoseButtonsQuitOrRetry() throws Exception {
        // The status call fails: Cancel finishes the screen.
        TestBackend.pointAppAt(server.getBaseUrl() + "/down", server.getBaseUrl());
        // The first base URL carries the "/down" suffix, so the status call made by this launcher
        // fails.
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        DialogFragment alert = waitForAlert(first);
        alert.getDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(first.isFinishing());

        // The device is active but no token can be had: Retry starts the screen again.
        server.setDevice(serial(), "Active", "r1");
        // Now the second URL is the one that fails, so the status succeeds but the token call does
        // not.
        TestBackend.pointAppAt(server.getBaseUrl(), server.getBaseUrl() + "/down");
        // The explicit launch intent gives the second activity an intent like the one a relaunch
        // would use.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        alert = waitForAlert(second);
        alert.getDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(second.isFinishing());
        // Retry finishes this screen and starts the launcher again.
        assertEquals(LauncherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /**
     * The alert is found by its fragment tag, and its positive button must be visible.
     */
    private static DialogFragment waitForAlert(Activity activity) throws InterruptedException {
        // The alert is posted to the main thread a quarter of a second later, so the clock moves as the test waits.
        waitFor("no-internet alert", () -> {
            // Each poll advances the main looper's clock by 20 ms, so the delayed post that shows
            // the alert becomes due while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The fragment can be present before its dialog is created, so both must exist before
            // the buttons are used.
            return activity.getFragmentManager().findFragmentByTag(MerchantAlert.FRAGMENT_TAG) != null
                    && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(MerchantAlert.FRAGMENT_TAG)).getDialog() != null;
        });
        DialogFragment alert = (DialogFragment) activity.getFragmentManager().findFragmentByTag(MerchantAlert.FRAGMENT_TAG);
        assertEquals(View.VISIBLE, alert.getDialog().findViewById(R.id.positive_button).getVisibility());
        return alert;
    }
}
