/*
 * Runs one scheduler tick per start. It promotes itself to the foreground, runs all workers
 * through WorkExecutor and blocks until they finish, then sets an alarm that broadcasts to
 * WorkReceiver, which starts this service again. This alarm, receiver and service loop is what
 * keeps work recurring; if scheduleNextWork is not reached, no further tick is set. Because the
 * alarm is set only after the workers return, the gap between ticks is the work time plus the
 * configured refresh.
 */
package com.amazon.ember.restaurant.merchant.scheduler;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;
import com.amazon.ember.restaurant.merchant.notifications.AppNotificationUtils;
import com.amazon.ember.restaurant.merchant.util.ALog;

import java.util.Calendar;

/**
 * Service for running scheduled app work
 */

public class WorkService extends IntentService {

    public WorkService() {
        super("Work-Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ALog.info("[WORK_SCHEDULER] Handling work intent");
        Context mContext = getApplicationContext();
        // On API 26 and later a foreground notification needs a channel id, so the channels are
        // created first and the default channel is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The service may start before any screen has created the notification channels.
            AppNotificationUtils.createChannels(mContext);
            String channelId = mContext.getString(R.string.default_channel_id);
            Notification.Builder notificationBuilder = new Notification.Builder(mContext, channelId);
            Notification notification = notificationBuilder.build();
            startForeground(2, notification);
        } else {
            startForeground(1, new Notification()); // Placeholder to reduce the chance of this service being killed.
        }

        WorkExecutor.getInstance(getApplicationContext()).executeScheduledWork();

        scheduleNextWork();
    }

    private void scheduleNextWork() {
        ALog.info("[WORK_SCHEDULER] Scheduling next event");
        PendingIntent pendingIntent = getPendingIntent();
        long nextWorkTime = getNextWorkTime();

        AlarmManager intentScheduler = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Call on Marshmallow or later to ensure delivery if the device enters idle mode
            intentScheduler.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextWorkTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Call on KitKat or later to ensure delivery
            intentScheduler.setExact(AlarmManager.RTC_WAKEUP, nextWorkTime, pendingIntent);
        } else {
            // Call on Pre-Kitkat devices
            intentScheduler.set(AlarmManager.RTC_WAKEUP, nextWorkTime, pendingIntent);
        }
    }

    /**
     * Adds the configured refresh interval to the current wall-clock time; with a refresh of 30000
     * the alarm fires 30 seconds from now.
     */
    private long getNextWorkTime() {
        int workSchedulerRefresh = ConfigurationManager.getInstance(getApplicationContext()).getInt("workSchedulerRefreshMilliseconds");
        return Calendar.getInstance().getTimeInMillis() + workSchedulerRefresh;
    }

    private PendingIntent getPendingIntent() {
        Context context = getApplicationContext();
        Intent i = new Intent(context, WorkReceiver.class);
        // The same target, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent each
        // time. Setting the alarm therefore replaces any earlier pending one rather than adding
        // another.
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
