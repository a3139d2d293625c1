/*
 * Logs messages to Logcat under one tag and, when disk logging is on, appends them to a daily file
 * on external storage. Each public method first calls a shouldLog guard. The guard passes only in
 * debug builds or when disk logging is on, and it rejects empty messages or null exceptions.
 * Logcat gets a prefixed message, while the disk copy is built by generateLogLine with a
 * one-letter level.
 */
package com.amazon.ember.restaurant.merchant.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ALog {

    private static final String TAG = "Ember";

    private static String decorate(String message) {
        return "[EMBER] " + message;
    }

    public static void info(String message) {
        if (shouldLog(message)) {
            Log.i(TAG, decorate(message));
            writeLogToDisk("I", message, null);
        }
    }

    public static void info(String message, Exception ex) {
        if (shouldLog(message, ex)) {
            Log.w(TAG, decorate(message), ex);
            writeLogToDisk("I", message, ex);
        }
    }

    public static void debug(String message) {
        if (shouldLog(message)) {
            Log.d(TAG, decorate(message));
            writeLogToDisk("D", message, null);
        }
    }

    public static void warn(String message) {
        if (shouldLog(message)) {
            Log.w(TAG, decorate(message));
            writeLogToDisk("D", message, null);
        }
    }

    public static void warn(String message, Exception ex) {
        if (shouldLog(message)) {
            Log.w(TAG, decorate(message), ex);
            writeLogToDisk("W", message, ex);
        }
    }

    /**
     * Logcat gets the exception's localized message, while the disk line carries no message and
     * only the exception's toString.
     */
    public static void error(Exception ex) {
        if (shouldLog(ex)) {
            Log.e(TAG, decorate(ex.getLocalizedMessage()), ex);
            writeLogToDisk("E", null, ex);
        }
    }

    public static void error(String message, Exception ex) {
        if (shouldLog(message)) {
            Log.e(TAG, decorate(message), ex);
            writeLogToDisk("E", message, ex);
        }
    }

    public static void error(String message) {
        if (shouldLog(message)) {
            Log.e(TAG, decorate(message));
            writeLogToDisk("E", message, null);
        }
    }

    private static boolean shouldLog(String message) {
        return shouldLog() && !TextUtils.isEmpty(message);
    }

    private static boolean shouldLog(Exception ex) {
        return shouldLog() && ex != null;
    }

    /**
     * Both a non-empty message and a non-null exception are required, and if either is missing
     * nothing is logged at all.
     */
    private static boolean shouldLog(String message, Exception ex) {
        return shouldLog() && !TextUtils.isEmpty(message) && ex != null;
    }

    private static boolean shouldLog() {
        return EmberRestaurantApplication.isDebug || canLogToDisk();
    }

    /**
     * Returning false makes shouldLog depend only on EmberRestaurantApplication.isDebug and turns
     * writeLogToDisk into a no-op.
     */
    private static boolean canLogToDisk() {
        return false;
    }

    private static void cleanFileLogs(File sdCard, File myDir) {
        if (sdCard.getUsableSpace() < 100000000 && myDir.isDirectory()) { // Less than 100 MB available on sd card, so clean the logs
            String[] logFiles = myDir.list();
            // Every file in the log directory is deleted, including the current day's, not just
            // older ones.
            for (String file : logFiles) {
                new File(myDir, file).delete();
            }
        }
    }

    private static String generateLogLine(String logLevel, String message, Exception ex) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());
        StringBuilder logLine = new StringBuilder();
        logLine.append(date).append(" - ").append(logLevel).append(" - ");
        // Example: level E, message boom and an exception give the header ending in "E - ", then
        // boom and the exception's toString on separate lines. With neither, only the header
        // remains, with no trailing newline.
        if (!TextUtils.isEmpty(message)) {
            logLine.append(message).append("\n");
        }
        if (ex != null) {
            logLine.append(ex.toString()).append("\n");
        }
        return logLine.toString();
    }

    // Appends the log line to a daily log file on external storage, when disk logging is enabled.
    private static void writeLogToDisk(String logLevel, String message, Exception ex) {
        if (canLogToDisk()) {
            File sdCard = Environment.getExternalStorageDirectory();
            File myDir = new File(sdCard.getAbsolutePath() + "/restaurants/logs");
            // Cleaning runs before mkdirs and before the append, so when space is low the day's
            // file starts over empty.
            cleanFileLogs(sdCard, myDir);
            myDir.mkdirs();

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = df.format(new Date());

            // There is one file per calendar day, named log- followed by the yyyy-MM-dd date, so
            // all calls on the same day share it.
            File logFile = new File(myDir, "log-" + date);
            try {
                String logDetails = generateLogLine(logLevel, message, ex);

                // The stream opens in append mode, so earlier lines of the day are kept.
                FileOutputStream fStream = new FileOutputStream(logFile, true);
                fStream.write(logDetails.getBytes());
                fStream.close();
            } catch (Exception e) {
                // The failure goes straight to Logcat instead of through ALog, so it cannot call
                // writeLogToDisk again.
                Log.e("ALog", "could not write log file", e);
            }
        }
    }
}
