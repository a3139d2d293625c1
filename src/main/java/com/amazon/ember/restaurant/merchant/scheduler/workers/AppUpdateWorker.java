package com.amazon.ember.restaurant.merchant.scheduler.workers;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.scheduler.Worker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;

/**
 * Worker for checking for app updates.
 */

public class AppUpdateWorker extends Worker {

    public AppUpdateWorker(Context context) {
        super("appUpdaterRefreshMilliseconds", context);
    }

    // Worker class for this method never runs on the UI thread, so safe to invoke this synchronous version
    @Override
    protected Boolean doWork() {
        ALog.info("[WORK_SCHEDULER] Running AppUpdateWorker");
        AppUpdateUtil.checkAppUpdate();
        return true;
    }
}
