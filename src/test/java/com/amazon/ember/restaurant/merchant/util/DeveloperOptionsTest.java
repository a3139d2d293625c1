/*
 * Checks DeveloperOptionsActivity by clicking its buttons by their text. The launcher opens it in
 * debug builds, and environment buttons fill the service and web app URL fields. The overrides
 * typed in are saved and used by the next launcher's status request. Its other buttons loop
 * sounds, switch bundle updates off and on, open the React dev settings and update screens, and
 * restart the app. A second test sends a deliberate crash to the default uncaught-exception
 * handler and checks that it schedules a restart alarm which relaunches the launcher in a cleared
 * task.
 */
package com.amazon.ember.restaurant.merchant.util;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.sounds;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.appupdate.AppUpdateActivity;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.facebook.react.devsupport.DevSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start();
    }

    /**
     * Clicks the first button in the window whose text matches exactly. It throws
     * NullPointerException if no button has that text, because findButton then returns null.
     */
    private static void click(Activity activity, String buttonText) {
        findButton(activity.getWindow().getDecorView(), buttonText).performClick();
    }

    /**
     * Depth-first, pre-order search that returns the first match. Views that are not ViewGroups
     * fail the loop condition, so leaves end the recursion.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = findButton(((ViewGroup) view).getChildAt(i), text);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    private String startedActivity() {
        // Pops the next started activity and returns its class name; it throws if nothing was
        // started.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optionsSwitchEnvironmentsOverrideUrlsPlaySoundsAndOpenTheirScreens() throws Exception {
        // Reached from the launcher's fork and spoon in debuggable builds.
        EmberRestaurantApplication.isDebug = true;
        Robolectric.buildActivity(LauncherActivity.class).setup().get().findViewById(R.id.fork_spoon).performClick();
        assertEquals(DeveloperOptionsActivity.class.getName(), startedActivity());

        DeveloperOptionsActivity options = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        EditText emmas = options.findViewById(R.id.emmasBaseUrl);
        EditText rmwa = options.findViewById(R.id.rmwaBaseUrl);
        // The service URL field starts out showing the service URL in use, the server's here.
        assertEquals(server.getBaseUrl(), emmas.getText().toString());
        // Each environment button fills both fields with that environment's preset URLs; each
        // assertion samples one of the fields.
        click(options, "Devo");
        assertEquals("https://merchant-devo.example", emmas.getText().toString());
        click(options, "Gamma");
        assertEquals("https://merchant-preprod.example", rmwa.getText().toString());
        click(options, "Prod");
        assertEquals("https://merchant.example", emmas.getText().toString());

        // The overrides typed in are used by the next request.
        emmas.setText(server.getBaseUrl());
        click(options, "Override service URL");
        rmwa.setText(server.getBaseUrl() + "/web");
        click(options, "Override web app URL");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Two status requests are expected in all: one from the launcher built at the start of the
        // test and one from the new launcher using the override.
        waitFor("status request", () -> requestCount(server, "/businesses/merchant-mobile/getOnboardingStatus") == 2);
        assertEquals(server.getBaseUrl() + "/web", SharedPreferenceManager.getPreference(app, "override-rmwa-base-url", null));

        sounds().clearPlayed();
        click(options, "Loop battery sound");
        click(options, "Loop cancel sound");
        click(options, "Loop order sound");
        assertTrue(sounds().wasResourcePlayed(R.raw.battery) && sounds().wasResourcePlayed(R.raw.cancellation)
                && sounds().wasResourcePlayed(R.raw.new_order));

        click(options, "Turn off bundle updates");
        // Each read passes a default opposite to the expected value, so a missing preference
        // cannot make the assertion pass.
        assertTrue(SharedPreferenceManager.getBooleanPreference(app, "ignore-downloaded-js-bundle", false));
        click(options, "Turn on bundle updates");
        assertFalse(SharedPreferenceManager.getBooleanPreference(app, "ignore-downloaded-js-bundle", true));

        // The launchers built above queued activity starts; draining them makes each assertion
        // below see only the start caused by its own click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the launcher's own starts
        }
        click(options, "React dev settings");
        assertEquals(DevSettingsActivity.class.getName(), startedActivity());
        click(options, "App update (dismissable)");
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        // The dismiss choice travels as the string extra "true" or "false", not as a boolean.
        assertEquals("true", update.getStringExtra("allowToDismiss"));
        click(options, "App update (not dismissable)");
        assertEquals("false", shadowOf(app).getNextStartedActivity().getStringExtra("allowToDismiss"));
        click(options, "Restart app");
        assertEquals(LauncherActivity.class.getName(), startedActivity());
        // Restart starts the launcher and also finishes the options screen.
        assertTrue(options.isFinishing());
    }

    @Test
    public void crashOnPurposeIsRestartedByTheCrashHandler() {
        DeveloperOptionsActivity options = Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get();
        // The Crash button throws IllegalStateException from its click handler; assertThrows
        // catches it, so it must be handed on by hand.
        IllegalStateException crash = assertThrows(IllegalStateException.class, () -> click(options, "Crash"));

        // Passes the crash to the installed default handler, as the runtime would for an exception
        // nobody caught.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restart = alarms.peekNextScheduledAlarm();
        // The restart alarm must be set no more than 2000 ms after now.
        assertTrue(restart.getTriggerAtMs() - System.currentTimeMillis() <= 2000);
        alarms.fireAlarm(restart);
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the restarted launcher begins a new task
        // instead of joining the crashed one.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
