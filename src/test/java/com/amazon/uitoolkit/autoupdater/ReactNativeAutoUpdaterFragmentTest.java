/*
 * Checks ReactNativeAutoUpdaterFragment and SecureContentValidator. DashboardFragment points the
 * fragment at the server's metadata and bundle URLs and records when an update is applied. Adding
 * it to an activity starts a check that downloads the newer bundle once and offers it in a dialog,
 * and accepting that offer calls applyUpdate. The second test checks that content whose
 * certificate is not accepted is rejected with CertPathValidatorException.
 */
package com.amazon.uitoolkit.autoupdater;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.uitoolkit.security.SecureContentValidator;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertPathValidatorException;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeAutoUpdaterFragmentTest {

    /** A host's fragment: where its update metadata lives, and what applying an update does. */
    public static class DashboardFragment extends ReactNativeAutoUpdaterFragment {
        /**
         * Static so the test can set it from the server before the fragment is created; both URL
         * overrides read it.
         */
        static String baseUrl;
        /**
         * Set by applyUpdate, and read after the dialog's positive button to show that accepting
         * applies the update.
         */
        boolean applied;

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.emptyList();
        }

        @Override
        protected String getUpdateMetadataUrl() {
            // Metadata is fetched from the server under /autoupdater, the same prefix as the
            // downloaded index.bundle counted in the test.
            return baseUrl + "/autoupdater/metadata.json";
        }

        @Override
        protected String getHostnameForRelativeDownloadURLs() {
            // Download URLs in the metadata that are relative are resolved against the server's
            // base URL.
            return baseUrl;
        }

        @Override
        protected String getMetadataAssetName() {
            return "bundle-metadata.json";
        }

        @Override
        protected String getMainComponentName() {
            return "Dashboard";
        }

        @Override
        protected void applyUpdate() {
            applied = true;
        }

        @Override
        protected boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected LifecycleState getLifecycleState() {
            return LifecycleState.RESUMED;
        }
    }

    @Test
    public void newerBundleIsDownloadedAndOfferedNowOrLater() throws Exception {
        StandInServer server = TestBackend.start();
        DashboardFragment.baseUrl = server.getBaseUrl();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DashboardFragment fragment = new DashboardFragment();
        // commitNow attaches the fragment at once, so its update check is under way before waitFor
        // starts polling.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The download and check finish off the test thread, so the test waits for the dialog to
        // appear.
        waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Exactly one bundle download before the offer appears.
        assertEquals(1, requestCount(server, "/autoupdater/index.bundle"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An update was downloaded. Do you want to apply it now?",
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the click, so that applyUpdate has run before
        // the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.applied);
    }

    @Test
    public void contentSignedOutsideTheTrustedChainIsRejected() throws Exception {
        // Android's provider reads the version 1 key store; the JVM's needs to be told to.
        System.setProperty("org.bouncycastle.bks.enable_v1", "true");
        InputStream otherCompany = getClass().getResourceAsStream("/security/other-self-signed.pem");
        InputStream untrusted = getClass().getResourceAsStream("/security/amazon-self-signed.pem");
        byte[] content = "bundle v2\n".getBytes();
        SecureContentValidator validator = new SecureContentValidator();
        // The first certificate fails on its common name before anything else is checked, and the
        // message is pinned.
        CertPathValidatorException wrongName = assertThrows(CertPathValidatorException.class,
                () -> validator.validate(otherCompany, new ByteArrayInputStream(new byte[256]), new ByteArrayInputStream(content)));
        assertEquals("Unrecognized common name", wrongName.getMessage());
        // The second certificate is also refused with CertPathValidatorException; its message is
        // not checked.
        assertThrows(CertPathValidatorException.class,
                () -> validator.validate(untrusted, new ByteArrayInputStream(new byte[256]), new ByteArrayInputStream(content)));
    }
}
