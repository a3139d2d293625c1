package com.amazon.ember.restaurant.merchant.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.amazon.ember.restaurant.merchant.util.BrightnessUtil;

/**
 * BaseActivity exists to hold common functionality of all of our Activities
 *
 */
public class BaseActivity extends AppCompatActivity {
    public static final String FEATURE_ID_EXTRA = "featureIdentifier";
    public static final String RESTAURANT_FEATURE_ID = "RestaurantOrderDashboard";
    protected boolean mIsInBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as background until onResume runs, so it is true between creation and the first
        // resume.
        mIsInBackground = true;
        // Lock screen to min brightness levels and keep the screen on
        BrightnessUtil.setMinimumBrightness(this);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsInBackground = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsInBackground = true;
    }
}
