/*
 * Static wrappers over the default SharedPreferences file, so every getter and setter here reads
 * and writes the same store. Setters write with apply, which updates the in-memory values at once
 * and writes to disk in the background. The printer getters read stored names through
 * getPreference and map them to enum values, with a fallback when no value maps.
 */
package com.amazon.ember.restaurant.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.ember.restaurant.merchant.printing.PrinterType;
import com.amazon.ember.restaurant.merchant.printing.star.PrinterEmulation;

/**
 * Reads and writes the app's settings in the default SharedPreferences file.
 */
public class SharedPreferenceManager {
    /**
     * Both keys hold names stored as strings and are read back only through getPreference.
     */
    private static final String PRINTER_TYPE_KEY = "printer-type";
    private static final String PRINTER_EMULATION_KEY = "printer-emulation";

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void setPreference(Context context, String key, String value) {
        // Removing the key, rather than storing a value, makes later getters return whatever
        // default their caller passes.
        if (value == null) {
            getPreferences(context).edit().remove(key).apply();
        } else {
            getPreferences(context).edit().putString(key, value).apply();
        }
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds a value of another type, so
     * each key must be read with the type it was written with.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setIntPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void setLongPreference(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * The printer chosen in the settings; the system printer when none or an unknown one is set.
     */
    public static PrinterType getPrinterType(Context context) {
        // An unset key passes null to getType; a null result, whether the key is unset or the name
        // is not recognised, falls back to SYSTEM.
        PrinterType printerType = PrinterType.getType(getPreference(context, PRINTER_TYPE_KEY, null));
        return printerType != null ? printerType : PrinterType.SYSTEM;
    }

    /**
     * The Star printer's emulation from the settings; StarPRNT when none or an unknown one is set.
     */
    public static PrinterEmulation getPrinterEmulation(Context context) {
        // The same lookup and fallback as getPrinterType, with StarPRNT as the default.
        PrinterEmulation emulation = PrinterEmulation.getType(getPreference(context, PRINTER_EMULATION_KEY, null));
        return emulation != null ? emulation : PrinterEmulation.StarPRNT;
    }
}
