package com.amazon.ember.restaurant.merchant.scheduler.workers;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.appupdate.bundle.BundleDownloader;
import com.amazon.ember.restaurant.merchant.scheduler.Worker;
import com.amazon.ember.restaurant.merchant.util.ALog;

/**
 * Worker for running bundle download and update check.
 */

public class BundleUpdateWorker extends Worker {

    public BundleUpdateWorker(Context context) {
        super("bundleRefreshMilliseconds", context);
    }

    // Worker class for this method never runs on the UI thread, so safe to invoke this synchronous version
    @Override
    protected Boolean doWork() {
        ALog.info("[WORK_SCHEDULER] Running BundleUpdateWorker");
        BundleDownloader downloader = new BundleDownloader();
        downloader.checkForUpdate(mApplicationContext);
        return true;
    }
}
