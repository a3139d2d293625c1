package com.amazon.ember.restaurant.merchant.appupdate;

import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.alerts.MerchantAlert;
import com.amazon.ember.restaurant.merchant.webview.CookieUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * An active device for which the server has a newer app version, and the update screen's alert.
 * The update tests each run in a process of their own, because the workers are made once per process.
 */
public abstract class UpdatePromptTestBase {
    protected Application app;
    protected StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The workers are made once per process, with the first test's application.
        server = TestBackend.start();
        // An active device tied to restaurant "r1", so the work pass checks for updates.
        server.setDevice(serial(), "Active", "r1");
        // The tests expect a prompt, so the app's own version code must be below 188501.
        server.setLatestVersionCode(188501);
        // The screens set the web-app cookies, whose device-platform names the app version.
        CookieUtils.setCookiesForRMWA(app, server.getBaseUrl(), CookieManager.getInstance());
    }

    /**
     * Takes the next started activity off the queue. Returns null when no activity is waiting.
     */
    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The alert fragment is added after setup() returns, so the method waits for it by its tag.
     */
    protected static DialogFragment showAlert(Intent intent) throws InterruptedException {
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
        waitFor("update alert", () -> activity.getFragmentManager().findFragmentByTag(MerchantAlert.FRAGMENT_TAG) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(MerchantAlert.FRAGMENT_TAG);
    }
}
