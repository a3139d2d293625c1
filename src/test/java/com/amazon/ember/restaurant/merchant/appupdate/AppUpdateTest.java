/*
 * Checks the daytime update prompt. A work pass finds the newer version set up by the base class
 * and starts AppUpdateActivity with dismissal allowed. Its alert's positive button opens the store
 * page, and its negative button returns to the launcher.
 */
package com.amazon.ember.restaurant.merchant.appupdate;

import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends UpdatePromptTestBase {
    @Test
    public void daytimeUpdateOffersTheStoreOrLater() throws Exception {
        // This single work pass is what starts the update screen, which is then waited for on the
        // main looper.
        runWorkPass();
        waitFor("update screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent update = nextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        // Dismissal is allowed during the day, and the extra is passed as the string "true".
        assertEquals("true", update.getStringExtra("allowToDismiss"));

        DialogFragment alert = showAlert(update);
        alert.getDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(alert.getActivity().isFinishing());
        // The store link is built from the app's package name.
        assertEquals("market://details?id=" + app.getPackageName(), nextStartedActivity().getDataString());

        // A second activity is built from the same intent so the other button can be tried on a
        // fresh alert.
        alert = showAlert(update);
        alert.getDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(alert.getActivity().isFinishing());
        assertEquals(LauncherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
