package com.amazon.ember.restaurant.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Utility to generate unique ID for the device and stores in respective preferences
 */
public class DeviceID {

    /**
     * Alphabet of 36 characters: digits and upper-case letters.
     */
    private static final String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final int UNIQUE_ID_LENGTH = 16;

    private static final int UNIQUE_ID_LENGTH_SEPARATOR = 4;

    private static final String PREF_UNIQUE_ID = "com.amazon.ember.restaurant.merchant" +
            ".PREF_UNIQUE_ID";

    /**
     * Cached after the first lookup so preferences are read only once per process; the method is
     * synchronized so two callers cannot create different ids.
     */
    private static String uniqueID = null;

    private static Random RANDOM = new Random();

    /**
     * Returns a unique ID for the device
     * get the ID from preferences if present else generates a random one and stores it in
     * preferences
     */
    public synchronized static String getUUId(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = randomString(UNIQUE_ID_LENGTH, UNIQUE_ID_LENGTH_SEPARATOR);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the id is on disk before it is returned.
                editor.commit();
            }
        }
        ALog.info("UUID : " + uniqueID);
        return uniqueID;
    }

    /**
     * Generates UUID of provided length and format with provided separator
     * @return generated UUID
     */
    private static String randomString( int len, int separator ){
        // Capacity holds the characters only; the dashes make the result longer.
        final StringBuilder sb = new StringBuilder( len );

        for( int i = 0; i < len; i++ ) {
            // A dash goes before every fourth character except the first, e.g. length 16 with
            // separator 4 gives "XXXX-XXXX-XXXX-XXXX", 19 characters.
            if (i!= 0 && i % separator == 0) {
                sb.append("-");
            }
            sb.append( DATA.charAt( RANDOM.nextInt(DATA.length()) ) );
        }

        return sb.toString();
    }

}
