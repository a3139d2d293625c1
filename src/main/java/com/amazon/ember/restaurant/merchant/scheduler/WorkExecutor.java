/*
 * Holds one process-wide set of scheduled workers and runs them together on a fixed thread pool
 * each time the scheduler ticks. The worker list is built once and kept, so each worker's last-run
 * time survives between ticks. That persistence is what lets every worker apply its own rate
 * limit.
 */
package com.amazon.ember.restaurant.merchant.scheduler;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.scheduler.workers.AppUpdateWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.BundleUpdateWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.DeviceVolumeWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.HeartbeatWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.MessageWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.OrderDashboardWorker;
import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.util.ALog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles executing scheduled workers
 */

public class WorkExecutor {

    /**
     * Seven workers share five threads, so on a tick at most five run at once and the rest wait
     * for a free thread.
     */
    private static final int THREAD_POOL_SIZE = 5;
    private static WorkExecutor mInstance;
    private List<Worker> workers;

    private ExecutorService mExecutor;
    private Context mApplicationContext;

    private WorkExecutor(Context applicationContext) {
        mApplicationContext = applicationContext;
        mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        workers = new ArrayList<>();
        workers.add(new TokenWorker(mApplicationContext));
        workers.add(new HeartbeatWorker(mApplicationContext));
        workers.add(new OrderDashboardWorker(mApplicationContext));
        workers.add(new AppUpdateWorker(mApplicationContext));
        workers.add(new BundleUpdateWorker(mApplicationContext));
        workers.add(new MessageWorker(mApplicationContext));
        workers.add(new DeviceVolumeWorker(mApplicationContext));
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static WorkExecutor getInstance(Context applicationContext) {
        if (mInstance == null) {
            mInstance = new WorkExecutor(applicationContext);
        }

        return mInstance;
    }

    protected void executeScheduledWork() {
        try {
            // invokeAll blocks until every worker has returned. An exception thrown by a worker is
            // captured in its Future and not rethrown here, so one failing worker does not stop
            // the others.
            mExecutor.invokeAll(workers);
        } catch (Exception e) {
            ALog.error("[WORK_SCHEDULER] Exception running workers", e);
        }
    }
}
