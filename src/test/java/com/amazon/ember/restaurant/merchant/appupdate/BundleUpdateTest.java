/*
 * Follows a JS bundle from download to use. A work pass downloads the bundle the server serves
 * into the app's files directory and stores its MD5, and the React host loads that file. A
 * ClosedForTheDay status followed by an update check restarts the app on a new host. A later check
 * that gets an unchanged bundle arms no further restart, and the ignore preference sends the host
 * back to its asset bundle.
 */
package com.amazon.ember.restaurant.merchant.appupdate;

import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.appupdate.bundle.BundleDownloader;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.scheduler.workers.AppUpdateWorker;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BundleUpdateTest {

    @Test
    public void newerBundleIsDownloadedUsedByTheHostAndAppliedWhenClosedForTheDay() throws Exception {
        EmberRestaurantApplication app = (EmberRestaurantApplication) RuntimeEnvironment.getApplication();
        StandInServer server = TestBackend.start();
        runWorkPass();

        // The bytes the server serves are read from the same data file, so the download can be
        // compared byte for byte.
        byte[] served = Files.readAllBytes(new File("stubs/data/bundle/index.bundle").toPath());
        File downloaded = new File(app.getFilesDir(), "index.bundle");
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(downloaded.toPath())));
        // BigInteger(1, digest) reads the digest as a positive number. %032x pads it back to 32
        // hex digits, because leading zero bytes would otherwise be dropped.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served)));
        assertEquals(md5, SharedPreferenceManager.getPreference(app, "js-bundle-md5", null));
        ReactInstanceManager host = app.getReactNativeHost().getReactInstanceManager();
        // The host's bundle path is the downloaded file, not the asset.
        assertEquals(downloaded.getAbsolutePath(), host.getJSBundle());

        // The bundle waits for the end of the day: then the app restarts on a new host.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // activities started so far
        }
        // The restart is held until the restaurant is closed for the day, so this status is set
        // before the check that applies it.
        AppUpdateUtil.restaurantStatusUpdate("ClosedForTheDay");
        // The worker runs off the main thread, and join() waits until its check is done before the
        // started activities are read.
        Thread check = new Thread(() -> new AppUpdateWorker(app).call());
        check.start();
        check.join();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK shows the launcher replaces the whole task rather than stacking
        // on it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A different ReactInstanceManager shows the host was rebuilt for the new bundle.
        assertNotSame(host, app.getReactNativeHost().getReactInstanceManager());

        // An unchanged bundle (304) arms no second restart; turned off, the host uses its asset.
        new BundleDownloader().checkForUpdate(app);
        // After an unchanged check, a restart request starts no activity.
        BundleDownloader.restartAppToApplyUpdate();
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedPreferenceManager.setBooleanPreference(app, "ignore-downloaded-js-bundle", true);
        app.getReactNativeHost().clear();
        // After clear(), the host is built again and, with the ignore flag set, loads the bundle
        // from assets.
        assertEquals("assets://index.bundle", app.getReactNativeHost().getReactInstanceManager().getJSBundle());
    }
}
