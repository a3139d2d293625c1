package com.amazon.ember.restaurant.merchant.exception;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;

/**
 * Logs an uncaught exception, schedules a restart of the given activity, then hands the exception
 * to the handler that was installed before, which ends the process on a device.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The restart fires two seconds after the crash, by wall-clock time.
     */
    private static final long RESTART_DELAY_MILLISECONDS = 2000;

    private final Class<? extends Activity> restartActivity;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public DefaultExceptionHandler(Class<? extends Activity> restartActivity) {
        this.restartActivity = restartActivity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A handler of this class from an earlier start is skipped, so handlers do not chain up.
        previousHandler = current instanceof DefaultExceptionHandler
                ? ((DefaultExceptionHandler) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Throwables that are not Exceptions, such as Errors, are wrapped, because the logger
        // takes an Exception.
        ALog.error("Uncaught exception, restarting " + restartActivity.getSimpleName(),
                throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
        // Scheduling failures are logged and swallowed, so the previous handler still runs.
        try {
            Context context = EmberRestaurantApplication.getInstance();
            Intent intent = new Intent(context, restartActivity)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With FLAG_ONE_SHOT, this pending intent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // An RTC alarm does not wake the device; while it sleeps, the restart waits until it
            // wakes.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MILLISECONDS, pendingIntent);
        } catch (Exception e) {
            ALog.error("Could not schedule the restart", e);
        }
        // With no earlier handler, nothing here ends the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
