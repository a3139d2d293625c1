/*
 * Receives a theme string, saves it to private SharedPreferences on a new background thread, and
 * caches it in a static field shared by every instance. getTheme and setTheme are both static
 * synchronized, so they lock the class and see the same cache, which getTheme fills lazily from
 * preferences on first read.
 */
package com.amazon.AndroidUIToolkitContracts.theming;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;

public class ThemeReceiver implements TypedReceiver<String> {

    private static final String THEME_PREFS_KEY = "uitoolkit.theme";
    private static String currentTheme = null;

    @Override
    public void receivedData(final String dataSource, final String value) {
        Logs.d(this.getClass(), "Received theme " + value);
        // The write runs off the caller's thread, and the context is fetched from RouteCache when
        // the thread runs, not when the data arrives.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = RouteCache.getInstance().getContext();
                setTheme(context, value);
            }
        });
        t.start();
    }

    public static synchronized String getTheme(@NonNull Context context) {
        if (currentTheme == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(THEME_PREFS_KEY, context.MODE_PRIVATE);
            // When nothing is saved the cache stays null, so each later call reads preferences
            // again until a theme is set.
            if (sharedPreferences.contains(THEME_PREFS_KEY)) {
                currentTheme = sharedPreferences.getString(THEME_PREFS_KEY, null);
            }
        }
        return currentTheme;
    }

    private static synchronized void setTheme(@NonNull Context context, String value) {
        // Skips the write only when the value equals the cached one; with an empty cache even a
        // null value is written.
        if (currentTheme == null || !currentTheme.equals(value)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(THEME_PREFS_KEY, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(THEME_PREFS_KEY, value);
            editor.apply();
            // The cache is updated right after apply, which commits to disk asynchronously, so
            // getTheme returns the new value at once.
            currentTheme = value;
        }
    }
}
