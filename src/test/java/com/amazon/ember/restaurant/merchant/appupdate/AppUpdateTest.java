package com.amazon.ember.restaurant.merchant.appupdate;

import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.alerts.MerchantAlert;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.webview.CookieUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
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
    public void daytimeUpdateOffersTheStoreOrLater() throws Exception {
        runWorkPass();
        waitFor("update screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent update = nextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("true", update.getStringExtra("allowToDismiss"));

        DialogFragment alert = showAlert(update);
        alert.getDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(alert.getActivity().isFinishing());
        assertEquals("market://details?id=" + app.getPackageName(), nextStartedActivity().getDataString());

        alert = showAlert(update);
        alert.getDialog().findViewById(R.id.negative_button).performClick();
        assertTrue(alert.getActivity().isFinishing());
        assertEquals(LauncherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
