/*
 * Checks that the offline controls keep page downloads from starting, and that a resume picks up
 * pages a previous session left in the database. Four page variants are each requested while
 * exactly one control holds them: pause, size limit, battery minimum or WiFi only. The test
 * expects no request and no Page row for any of them. It then seeds a queued page and a stored
 * menu row, resumes, and waits for both pages to reach status 2. Last, it cleans the offline
 * directory and expects the menu's row and file to be gone.
 */
package com.amazon.uitoolkit.offline;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static com.amazon.uitoolkit.offline.OfflineModeTest.deviceCanDownload;
import static com.amazon.uitoolkit.offline.OfflineModeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.amazon.ember.restaurant.merchant.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineControlsTest {

    /** Asks for a page and gives the download pool time to decide. */
    private static void tryToDownload(OfflineDirectoryManager downloads, String base, String variant) throws InterruptedException {
        downloads.processPageInstructions(Collections.singletonList(
                new OfflineCommand(base + "/uitoolkit/home?v=" + variant, 3600, 1, base)));
        // A fixed sleep, because there is no event to wait on when nothing should happen; the
        // zero-request check relies on the pool deciding within 500 ms.
        Thread.sleep(500);
    }

    @Test
    public void controlsHoldDownloadsAndTheStartResumesWhatTheLastSessionLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestBackend.start();
        deviceCanDownload(app);
        String base = server.getBaseUrl();
        UIToolkitOfflineModeImpl offline = UIToolkitOfflineModeImpl.getInstance(app);
        OfflineDirectoryManager downloads = new OfflineDirectoryManager(app);
        OfflineModeDatabaseHelper database = OfflineModeDatabaseHelper.getInstance(app);

        // Paused, over the size limit, below the battery minimum, or off WiFi: nothing is fetched.
        offline.pauseDownloads();
        tryToDownload(downloads, base, "paused");
        offline.resumeDownloads();
        // Each control is undone before the next one is set, so each variant is held by one
        // control only.
        offline.setMaxDownloadSize(0);
        tryToDownload(downloads, base, "size");
        // deviceCanDownload reports level 50 of scale 100, so a minimum of 80 holds the download
        // and the later minimum of 10 lets the resumed pages through.
        offline.setMaxDownloadSize(10).setMinimumBatteryLife(80);
        tryToDownload(downloads, base, "battery");
        offline.setMinimumBatteryLife(10).setDownloadInWifiOnly(true);
        tryToDownload(downloads, base, "wifi");
        offline.setDownloadInWifiOnly(false);
        assertEquals(0, requestCount(server, "/uitoolkit/home"));
        for (String held : new String[]{"paused", "size", "battery", "wifi"}) {
            assertNull(row(app, "Page", base + "/uitoolkit/home?v=" + held));
        }

        // What the last session left: a queued page, and a stored page that has expired.
        database.addEntriesToQueue(Collections.singletonList(
                OfflineModeUtils.pageInQueue(new OfflineCommand(base + "/uitoolkit/specials", 3600, 1, base))));
        database.addPageEntry(base + "/uitoolkit/menu", null, 0, 2);
        offline.resumeOfflineDownloads();
        // The && order matters: the specials row is null until its download starts, so it is
        // checked before startsWith is called on it.
        waitFor("resumed downloads", () -> row(app, "Page", base + "/uitoolkit/specials") != null
                && row(app, "Page", base + "/uitoolkit/specials").startsWith("2 ")
                && row(app, "Page", base + "/uitoolkit/menu").startsWith("2 "));
        // This process already tried the held pages: the resume drops them from the queue.
        waitFor("queue", () -> database.getQueue().isEmpty());
        assertEquals(0, requestCount(server, "/uitoolkit/home"));

        // The menu was stored with no time to live: cleaning removes it.
        File menu = new File(row(app, "Page", base + "/uitoolkit/menu").substring(2));
        // The path is read before cleaning because the row goes away with it; substring(2) drops
        // the one-digit status and its space.
        offline.cleanOfflineDirectory();
        waitFor("cleaning", () -> row(app, "Page", base + "/uitoolkit/menu") == null);
        assertFalse(menu.exists());
    }
}
