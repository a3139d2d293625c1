/*
 * Keeps one shared object holding a context and an etag read from private shared preferences, and
 * keeps the in-memory etag and the stored one in step whenever it is set or deleted. The database
 * helper calls deleteEtag when its tables are rebuilt on upgrade. It also starts
 * OfflineCommandService with a list of commands passed in the intent.
 */
package com.amazon.uitoolkit.offline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class OfflinePageCache {
    public String getName() {
        return "OfflinePageCache";
    }

    public static final String UIT_OFFLINE_MODE_PREFS = "uitOfflineMode";
    public static final String UIT_OFFLINE_ETAG = "uitOfflineEtag";

    private static OfflinePageCache instance = null;
    private Context context;
    private String etag;


    /**
     * The first context passed is kept; later calls ignore their argument. The constructor is
     * public, so separately built instances do not share this one.
     */
    public static synchronized OfflinePageCache getInstance(@NonNull Context context){
        if(instance == null) {
            instance = new OfflinePageCache(context);
        }

        return instance;
    }

    public OfflinePageCache(@NonNull Context context) {
        this.context = context;

        SharedPreferences preferences = context.getSharedPreferences(
                UIT_OFFLINE_MODE_PREFS, context.MODE_PRIVATE
        );
        // With no stored value the etag starts as the empty string, whereas deleteEtag leaves it
        // null in memory.
        this.etag = preferences.getString(UIT_OFFLINE_ETAG, "");
    }

    public void startOfflineCommandService(ArrayList<OfflineCommand> instructions) {
        Intent mServiceIntent = new Intent(this.context, OfflineCommandService.class);
        // The service reads the commands back under the "instructions" key.
        mServiceIntent.putParcelableArrayListExtra("instructions", instructions);
        mServiceIntent.putParcelableArrayListExtra("instructions", instructions);
        this.context.startService(mServiceIntent);
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
        SharedPreferences settings = context.getSharedPreferences(UIT_OFFLINE_MODE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(UIT_OFFLINE_ETAG, etag);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    /**
     * Removes the stored preference and the in-memory etag.
     */
    public void deleteEtag() {
        this.etag = null;
        SharedPreferences settings = context.getSharedPreferences(UIT_OFFLINE_MODE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(UIT_OFFLINE_ETAG);
        editor.commit();
    }
}
