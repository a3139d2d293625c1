/*
 * Hosts the update prompt: onCreate passes the "allowToDismiss" flag on and calls
 * AppUpdateAvailableAlert.showDialog. The activity registers with the app's Otto event bus in
 * onCreate and onResume and unregisters in onPause. As a result, hideAppInBackground gets a
 * HideAppInBackgroundEvent only while the activity is registered.
 */
package com.amazon.ember.restaurant.merchant.appupdate;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.ember.restaurant.merchant.alerts.AppUpdateAvailableAlert;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.squareup.otto.Subscribe;

public class AppUpdateActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        EmberRestaurantApplication.safeRegister(this);
        Bundle extraBundle = savedInstanceState;
        if (savedInstanceState == null)
        {
            extraBundle = new Bundle();
        }

        String allowToDismissStr = getIntent().getStringExtra("allowToDismiss");
        // Missing text, or text other than "true", gives false; showDialog reads the intent extra
        // itself, not this bundle.
        extraBundle.putBoolean("allowToDismiss", Boolean.valueOf(allowToDismissStr));

        super.onCreate(extraBundle);
        ALog.debug("allow to cancel? " + allowToDismissStr);
        AppUpdateAvailableAlert.showDialog(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        EmberRestaurantApplication.safeRegister(this);
        ALog.debug("resuming AppUpdate activity");
        // A pending popup makes AppUpdateUtil start the update activity again.
        if(AppUpdateUtil.hasPendingPopupAlert()) {
            ALog.debug("has pending update popup, popup the alert message");
            AppUpdateUtil.startUpdateActivity();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        EmberRestaurantApplication.safeUnregister(this);
    }

    @Subscribe
    public void hideAppInBackground(AppUpdateUtil.HideAppInBackgroundEvent ev){
        ALog.debug("Received hide App in background event");
        // Once the nighttime update button has been tapped, the app stays in front; otherwise the
        // whole task moves to the back.
        if(!AppUpdateUtil.isUpdateButtonClicked()) {
            ALog.debug("hiding app in background");
            moveTaskToBack(true);
        }
    }
}
