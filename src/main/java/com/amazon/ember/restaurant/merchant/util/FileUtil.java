/*
 * Reads asset files as UTF-8 text and parses them into JSON objects. readJsonFile builds on
 * readTextFile, and both log their errors and return a fallback value instead of throwing.
 */
package com.amazon.ember.restaurant.merchant.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    /**
     * parse JSON object from file from assets
     */
    public static JSONObject readJsonFile(AssetManager assetManager, String filename) {
        JSONObject jsonObject = null;
        try {
            String dataString = readTextFile(assetManager, filename);
            // If the read fails and yields an empty string, the JSONObject constructor throws and
            // the method returns null.
            jsonObject = new JSONObject(dataString);
        } catch (JSONException e) {
            ALog.error(String.format("Error %s while parsing JSON object from file %s from assets",
                    e.getMessage(), filename));
        }

        // Null whenever the text is not valid JSON, so callers must check the result.
        return jsonObject;
    }

    /**
     * Read text file from assets
     *
     * @return text
     */
    public static String readTextFile(AssetManager assetManager, String filename) {
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();
        try {
            reader = new BufferedReader(
                    new InputStreamReader(assetManager.open(filename), "UTF-8"));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // readLine strips line breaks and none are added back, so "a\nb" becomes "ab";
                // this is harmless for JSON but loses line structure in plain text.
                text.append(mLine);
            }
        } catch (IOException e) {
            // After logging, the method returns whatever was read before the failure, possibly an
            // empty string, rather than throwing.
            ALog.error(String.format("Error %s while reading file %s from assets",
                    e.getMessage(), filename));
        } finally {
            // reader stays null if open throws, so close is attempted only on a stream that was
            // actually opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ALog.error(String.format("Error %s while closing BufferedReader stream",
                            e.getMessage()));
                }
            }
        }
        return text.toString();
    }
}
