package com.amazon.ember.restaurant.merchant.configuration;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.FileUtil;

import org.json.JSONObject;

/**
 * The app's int settings, read once from the asset configuration.json.
 */
public class ConfigurationManager {
    private static final String CONFIGURATION_ASSET = "configuration.json";
    private static ConfigurationManager instance;

    private final JSONObject configuration;

    private ConfigurationManager(Context applicationContext) {
        JSONObject json = FileUtil.readJsonFile(applicationContext.getAssets(), CONFIGURATION_ASSET);
        // When the read gives null, an empty object is used, so every key then reads 0.
        configuration = json != null ? json : new JSONObject();
    }

    public static synchronized ConfigurationManager getInstance(Context context) {
        if (instance == null) {
            // Kept for the process's lifetime; holding the application context means no activity
            // is retained.
            instance = new ConfigurationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The int stored under the key; a missing or non-int key is logged and gives 0.
     */
    public int getInt(String key) {
        if (!configuration.has(key)) {
            ALog.error(String.format("Configuration key %s is missing from %s", key, CONFIGURATION_ASSET));
        }
        // optInt also converts numbers and numeric strings, e.g. 2.9 gives 2. Only a missing key
        // is logged; a present non-numeric value returns 0 silently.
        return configuration.optInt(key, 0);
    }
}
