/*
 * Loads the font asset and stores it under "sans-serif" in Typeface's private static font map,
 * reached through reflection. Later lookups of that family then return the app's font. A missing
 * asset, an absent field or any other failure is logged and leaves the fonts unchanged.
 */
package com.amazon.ember.restaurant.merchant.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.amazon.ember.restaurant.merchant.util.ALog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Makes the app's font asset the system's default sans-serif font.
 */
public class GlobalFontOverride {
    private static final String DEFAULT_FONT_ASSET = "fonts/default.ttf";

    @SuppressWarnings("unchecked")
    public static void replaceDefaultFonts(Context context) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_ASSET);
            // The field is looked up by name on Typeface; where a platform lacks it,
            // NoSuchFieldException is caught below.
            Field systemFontMap = Typeface.class.getDeclaredField("sSystemFontMap");
            // The field is static, so the get(null) that follows needs no instance, and the put
            // changes the map for the whole process.
            systemFontMap.setAccessible(true);
            ((Map<String, Typeface>) systemFontMap.get(null)).put("sans-serif", typeface);
        } catch (Exception e) {
            ALog.error("Could not replace the default font", e);
        }
    }
}
