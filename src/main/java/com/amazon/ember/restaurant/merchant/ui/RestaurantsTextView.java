/*
 * A TextView whose typeface comes from a font file in the app's assets, named by the customFont
 * styleable attribute when inflated from XML or passed in directly. Loaded typefaces go into a
 * static map that every instance shares, guarded by synchronizing on it, so each asset path is
 * loaded at most once per process.
 */
package com.amazon.ember.restaurant.merchant.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.util.ALog;

import java.util.HashMap;

public class RestaurantsTextView extends TextView {
    /**
     * Keyed by asset path; a value is null when loading that path failed.
     */
    private static final HashMap<String,Typeface> fontCache = new HashMap<>();

    /**
     * Reads no attributes, so no custom font is applied unless setCustomFont is called later.
     */
    public RestaurantsTextView(Context context) {
        super(context);
    }

    public RestaurantsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public RestaurantsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.RestaurantsTextView);
        String customFont = ta.getString(R.styleable.RestaurantsTextView_customFont);
        setCustomFont(ctx, customFont);
        ta.recycle(); //once you've finished using TypedArray
    }

    public void setCustomFont(Context ctx, String asset) {
        synchronized (fontCache) {
            if (fontCache.containsKey(asset)) {
                setTypeface(fontCache.get(asset));
            } else {
                Typeface tf = null;
                try {
                    // Any exception here is logged and leaves tf null.
                    tf = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), asset);
                } catch (Exception e) {
                    ALog.warn("Could not get typeface: ", e);
                }

                // Stored even when null, so a failed path is never retried and later calls reuse
                // the null result.
                fontCache.put(asset, tf);
                setTypeface(tf);
            }
        }
    }
}
