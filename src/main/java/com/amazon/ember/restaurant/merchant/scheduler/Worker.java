/*
 * Base for tasks that are called repeatedly but each decide, from their own configured frequency,
 * whether enough time has passed to do work. call is the entry point: it checks shouldRun, stamps
 * the run time, then delegates to the subclass's doWork. A last-run time of zero, set at
 * construction or by forceNextRun, always counts as due.
 */
package com.amazon.ember.restaurant.merchant.scheduler;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Class that handles rate-limiting and scheduling of work
 */

public abstract class Worker implements Callable<Boolean> {

    private long mLastRunTime;
    private String mFrequencyConfigurationId;
    protected Context mApplicationContext;

    protected Worker(String frequencyConfigurationId, Context context) {
        mFrequencyConfigurationId = frequencyConfigurationId;
        mApplicationContext = context.getApplicationContext();
        mLastRunTime = 0;
    }

    /**
     * Allow the next run to proceed regardless of the amount of time elapsed since the previous run.
     */
    public void forceNextRun() {
        mLastRunTime = 0;
    }

    protected boolean shouldRun() {
        boolean shouldRun = true;

        if (mLastRunTime > 0) {
            int workSchedulerRefresh = ConfigurationManager.getInstance(mApplicationContext).getInt("workSchedulerRefreshMilliseconds");
            int workerFrequency = ConfigurationManager.getInstance(mApplicationContext).getInt(mFrequencyConfigurationId);

            long currentTime = Calendar.getInstance().getTimeInMillis();
            long elapsedTime = currentTime - mLastRunTime;
            // Half a refresh interval of slack lets work that falls due just before the next tick
            // run now. With frequency 60000 and refresh 30000, minTime is 45000, so a tick 59900
            // ms after the last run proceeds instead of waiting until 90000.
            long minTime = workerFrequency - (workSchedulerRefresh / 2);
            shouldRun = elapsedTime > minTime;
        }

        return shouldRun;
    }

    @Override
    public final Boolean call() {
        Boolean workSuccess = Boolean.FALSE;

        if (shouldRun()) {
            // The time is stamped before doWork, so a run that fails or returns false still counts
            // and waits a full frequency before retrying. A skipped run returns FALSE.
            mLastRunTime = Calendar.getInstance().getTimeInMillis();
            workSuccess = doWork();
        }

        return workSuccess;
    }

    protected abstract Boolean doWork();
}
