package com.amazon.uitoolkit.offline;

import android.content.Context;
import android.util.Log;

/**
 * Handle downloading pages for the offline directory for use in application
 */
public class UIToolkitOfflineModeImpl implements UIToolkitOfflineMode {
    /**
     * One shared instance per process; the Context from the first getInstance call is kept for its
     * lifetime.
     */
    private static UIToolkitOfflineModeImpl instance;
    private final Context context;

    /**
     * These fields are package-visible, so other classes in this package can read the settings
     * directly.
     */
    boolean wifiOnly;
    boolean checkBatteryLife;
    int downloadSizeMB;
    int minimumBatteryLifePercent;

    boolean downloadsPaused;
    boolean enoughSpace;

    private UIToolkitOfflineModeImpl(Context context) {
        this.context = context;
        this.downloadSizeMB = 10;
        this.wifiOnly = false;
        this.checkBatteryLife = true;
        this.minimumBatteryLifePercent = 10;
        this.downloadsPaused = false;

        // The free-space check runs once at construction against the 10 MB default and again only
        // when setMaxDownloadSize is called.
        this.enoughSpace = OfflineModeUtils.enoughFreeSpace(downloadSizeMB);
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot create two instances.
     */
    public synchronized static UIToolkitOfflineModeImpl getInstance(Context context) {
        if (instance == null){
            instance = new UIToolkitOfflineModeImpl(context);
        }

        return instance;
    }

    /**
     * Called by activity responsible for instantiating UIToolkitOfflineMode class. Causes any database
     * entries incomplete or failed entries from the last session to be resumed
     */
    @Override
    public void resumeOfflineDownloads() {
        // The work runs on a fresh thread each call, so repeated calls can run resumes
        // concurrently.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                OfflineDirectoryManager odm = new OfflineDirectoryManager(context);
                odm.resumeIncompleteDownloads();
            }
        });

        t.start();
    }

    /**
     * Delete all files in the "active" directory and database on a new thread.
     */
    @Override
    public void cleanOfflineDirectory() {
        // Cleanup also runs on a fresh thread, so this returns before files and database rows are
        // gone.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                OfflineDirectoryManager odm = new OfflineDirectoryManager(context);
                odm.cleanDirectoriesAndDatabase();
            }
        });

        t.start();
    }

    /**
     * Set the maximum amount of space that can be occupied by offline page files. Default is 10 MB.
     * Immediately checks whether that much free space is available.
     *
     * @param megabytes The number of megabytes that offline storage can occupy
     */
    @Override
    public UIToolkitOfflineMode setMaxDownloadSize(int megabytes) {
        this.downloadSizeMB = megabytes;
        // enoughSpace is recomputed with the new size, so a larger limit can turn it false.
        this.enoughSpace = OfflineModeUtils.enoughFreeSpace(megabytes);

        return this;
    }

    /**
     * Sets the download procedure to only download pages when a wifi connection is available. Default is false
     *
     * @param wifiOnly If set to true, online downloads only occur when a wifi connection is available
     */
    @Override
    public UIToolkitOfflineMode setDownloadInWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;

        return this;
    }

    /**
     * Set the minimum battery life the device should have before downloads should start. Values should be in percentage
     *
     * @param percent The minimum percentage battery life the device should have before offline downloads commences. Range
     * for value is from 0 to 100, values outside are clamped. Default is 10
     */
    @Override
    public UIToolkitOfflineMode setMinimumBatteryLife(int percent) {
        // Out-of-range input is clamped rather than rejected, so -5 becomes 0 and 150 becomes 100.
        if (percent < 0) {
            this.minimumBatteryLifePercent = 0;
        } else if (percent > 100) {
            this.minimumBatteryLifePercent = 100;
        } else {
            this.minimumBatteryLifePercent = percent;
        }

        return this;
    }

    /**
     * Used to turn checking battery life on or off.
     */
    @Override
    public UIToolkitOfflineMode setCheckMinimumBatteryLife(boolean checkMinimumBatteryLife) {
        this.checkBatteryLife = checkMinimumBatteryLife;

        return this;
    }

    @Override
    public void pauseDownloads() {
        Log.i("UIToolkitReactOffline", "Paused offline downloads");

        // Only a flag is set here; in-flight requests are not cancelled by this call.
        this.downloadsPaused = true;
    }

    @Override
    public void resumeDownloads() {
        Log.i("UIToolkitReactOffline", "Allow resuming offline downloads");

        // Clearing the flag does not restart anything itself; resumeOfflineDownloads restarts
        // incomplete work.
        this.downloadsPaused = false;
    }
}
