/*
 * Static, stateless helpers for offline mode: reading a stream into one string, rewriting asset
 * links in a downloaded file so they point at local copies, building and recognising the string
 * entries kept in the instruction queue, and checking the device before downloading (Wi-Fi, any
 * connection, battery level, free storage). The file and queue helpers work on strings only, while
 * the device checks ask Android system services or sticky broadcasts each time they are called.
 */
package com.amazon.uitoolkit.offline;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class OfflineModeUtils {
    public static final long BYTES_PER_MEGABYTE = 1048576;

    /**
     * Convert a string InputStream to a String in order to copy the contents of a
     * downloaded file to a String object and write to a new file
     * @param is
     * @return
     */
    public static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            // readLine strips line terminators, so the lines are joined with no separator between
            // them; on an IOException the text read so far is still returned.
            while ((line = br.readLine()) != null)
                sb.append(line);
        } catch (IOException ioe) {
            Log.e("UIToolkitReactOffline", "Error converting file to string: ", ioe);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe) {
                    Log.e("UIToolkitReactOffline", "Error closing stream: ", ioe);
                }
            }
        }
        return sb.toString();
    }

    public static void updateAssetLinksToLocal(File downloadedAssetsFile, String filePath,
                                               HashMap<String, String> downloadedAssetsIndexMap) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(downloadedAssetsFile);
            String layoutOfflineString = getStringFromInputStream(fis);
            for (Map.Entry<String, String> asset : downloadedAssetsIndexMap.entrySet()) {
                layoutOfflineString = layoutOfflineString.replace(
                        asset.getKey(), "file://" + asset.getValue());
            }
            // Passing false truncates any existing file at filePath instead of appending; if the
            // source file cannot be opened, the target is never written.
            fos = new FileOutputStream(filePath, false);
            fos.write(layoutOfflineString.getBytes());
            fos.flush();
            fos.close();
        } catch (IOException ioe) {
            Log.e("UIToolkitReactOffline", "Error updating layout with offline image paths: ", ioe);
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ioe) {
                Log.e("UIToolkitReact", "Error closing stream: ", ioe);
            }
        }
    }

    /**
     * The '0' prefix marks a page entry, which isPageInQueue tests for; asset entries use the
     * pageUrl|assetUrl form instead.
     */
    public static String pageInQueue(OfflineCommand command) {
        return '0' + command.toString();
    }

    public static String assetInQueue(String pageUrl, String assetUrl) {
        return pageUrl + '|' + assetUrl;
    }

    public static boolean isPageInQueue(String entry) {
        return entry.startsWith("0");
    }

    public static boolean isUsingWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAboveMinimumBatteryLife(int batteryMinimum, Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for this sticky broadcast returns the latest battery intent
        // without subscribing to later changes.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        // The result must be strictly above the minimum.
        float batteryPct = getBatteryPercentage(batteryStatus);

        // The percentage is truncated before the strict comparison, so 20.9 against a minimum of
        // 20 gives 20 > 20, which is false.
        return ((int) batteryPct) > batteryMinimum;
    }

    /**
     * Battery level from a battery broadcast, scaled to a percentage. For example, level 45 with
     * scale 50 gives 90.0.
     */
    public static float getBatteryPercentage(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level * 100 / (float) scale;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean enoughFreeSpace(int downloadSizeMB) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are multiplied as long to avoid int overflow on large volumes.
        long bytesAvailable = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        // The int size is promoted to long by the multiplication; 50 MB needs strictly more than
        // 52428800 available bytes.
        return bytesAvailable > (downloadSizeMB * BYTES_PER_MEGABYTE);
    }
}
