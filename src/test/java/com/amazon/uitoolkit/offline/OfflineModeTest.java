/*
 * Drives one offline download end to end through the loader, then checks what lands in the offline
 * database and on disk. A load with the "offline." prefix makes the app start
 * OfflineCommandService, and the test runs that service by hand. It waits until the queue is empty
 * and the asset rows are settled, then checks statuses, files, the rewritten asset links and the
 * headers the downloader sent. With the network removed, it loads the menu again and expects the
 * layout to come from the stored copy with no new request. OfflineControlsTest reuses row and
 * deviceCanDownload.
 */
package com.amazon.uitoolkit.offline;

import static com.amazon.ember.restaurant.merchant.TestBackend.nativeModule;
import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.uitoolkit.reactnative.UIToolkitLoader;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    /** Download status and file of a page, or of an asset when a page url is given. */
    static String row(Context context, String table, String url) {
        // Pages are keyed by Url and assets by AssetUrl; any table name other than "Page" reads
        // Asset. The url is bound as a parameter, so its query characters need no escaping.
        String sql = table.equals("Page") ? "SELECT DownloadStatus, File FROM Page WHERE Url = ?"
                : "SELECT DownloadStatus, File FROM Asset WHERE AssetUrl = ?";
        try (Cursor cursor = OfflineModeDatabaseHelper.getInstance(context).getDb().rawQuery(sql, new String[]{url})) {
            // Gives "status file", or "3 null" when File is null, because concatenation prints
            // null; a missing row gives null.
            return cursor.moveToFirst() ? cursor.getInt(0) + " " + cursor.getString(1) : null;
        }
    }

    /** What an offline download needs: battery, free space and a network. */
    static void deviceCanDownload(Application app) {
        // A sticky broadcast stays available to later readers of the battery intent, so they see
        // 50 of 100, that is 50%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Registers data-directory figures with Robolectric's StatFs shadow so free-space checks
        // made through StatFs read these values.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    }

    @Test
    public void offlineInstructionsDownloadPagesAndAssetsThatServeThePageWhenOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestBackend.start();
        deviceCanDownload(app);
        String base = server.getBaseUrl();
        // getNextStartedService both reads and removes, so the empty loop drains earlier starts
        // and leaves the next one to the offline load.
        while (shadowOf(app).getNextStartedService() != null) {
            // the start the app asked for
        }
        UIToolkitLoader loader = nativeModule("UIToolkitLoader");
        loader.load(base + "/uitoolkit/offline", "offline.", args -> { });
        waitFor("offline service", () -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OfflineCommandService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the captured intent is handed to
        // an IntentService controller on this thread.
        Robolectric.buildIntentService(OfflineCommandService.class, service).create().handleIntent();

        String menu = base + "/uitoolkit/menu";
        String specials = base + "/uitoolkit/specials";
        // today.png's row can exist before its download settles, so the wait also requires that
        // its status is no longer 1.
        waitFor("downloads", () -> OfflineModeDatabaseHelper.getInstance(app).getQueue().isEmpty()
                && row(app, "Page", specials) != null && row(app, "Asset", base + "/assets/today.png") != null
                && !row(app, "Asset", base + "/assets/today.png").startsWith("1"));
        // Level 2 crawled the menu's link; level 1 stopped there.
        assertEquals(0, requestCount(server, "/uitoolkit/home"));
        String menuFile = row(app, "Page", menu).substring(2);
        assertTrue(row(app, "Page", menu).startsWith("2 ") && new File(menuFile).exists());
        assertTrue(row(app, "Page", specials).startsWith("2 "));
        String logo = row(app, "Asset", base + "/assets/logo.png");
        assertTrue(logo, logo.startsWith("2 ") && new File(logo.substring(2)).exists());
        // The no-store asset is marked as not storable.
        assertEquals("3 null", row(app, "Asset", base + "/assets/today.png"));
        // Asset links in the stored page point at the stored files.
        String storedMenu = new String(Files.readAllBytes(new File(menuFile).toPath()), StandardCharsets.UTF_8);
        assertTrue(storedMenu, storedMenu.contains("\"file://" + logo.substring(2) + "\""));

        // The downloader's requests carry the default user agent and the page cache's etag.
        for (JsonNode request : server.getRequests()) {
            // Only menu requests are checked; other paths in the server's request log are skipped.
            if (request.path("path").asText().equals("/uitoolkit/menu")) {
                assertEquals("uitIntrospectionLevel=off", request.path("query").asText());
                assertEquals("yes", request.path("headers").path("offline-mode").asText());
                assertEquals("UIToolkit-React 1.0", request.path("headers").path("user-agent").asText());
                assertTrue(request.path("headers").path("x-cache-keys").asText().contains("offline:offline-1"));
            }
        }

        // Offline, the menu comes from the store.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the loader is expected to serve the stored menu; the "stored."
        // prefix keeps these events apart from earlier ones.
        loader.load(menu, "stored.", args -> { });
        waitFor("stored page", () -> ReactContext.EMITTED_EVENTS.get(ReactContext.EMITTED_EVENTS.size() - 1).name.equals("stored.block.end"));
        // The layout event is expected just before block.end, and its asset sources must be local
        // file URLs.
        ReactContext.Event layout = ReactContext.EMITTED_EVENTS.get(ReactContext.EMITTED_EVENTS.size() - 2);
        assertEquals("stored.block.layout", layout.name);
        assertTrue(((ReadableMap) layout.data).toHashMap().toString().contains("uitAssetSrc=file://"));
        // Still one menu request, the download's own, so the offline load made none.
        assertEquals(1, requestCount(server, "/uitoolkit/menu"));
        // Runs pending main-looper tasks so posted work finishes before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
