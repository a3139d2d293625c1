/*
 * Screen of developer controls. It shows the two service endpoints from MarketplaceManager in
 * editable fields and lets the user switch marketplace stage or store override URLs as
 * preferences. It also offers actions to loop alert sounds, restart or crash the app, open React
 * Native dev settings, toggle use of a downloaded JS bundle, and open the app update screen with
 * or without dismissal. Each handler receives the clicked View and mostly writes a preference or
 * starts an activity.
 */
package com.amazon.ember.restaurant.merchant.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.appupdate.AppUpdateActivity;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.facebook.react.devsupport.DevSettingsActivity;

public class DeveloperOptionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrightnessUtil.setMinimumBrightness(this);
        // The layout must be set before setServiceURLText runs, because that method looks up its
        // EditText fields by id.
        setContentView(R.layout.developer_options);

        setServiceURLText(this);

        // Keeps the keyboard hidden when the screen opens, even though the EditText fields can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void setServiceURLText(Context context) {
        EditText emmasBaseUrl = (EditText) findViewById(R.id.emmasBaseUrl);
        emmasBaseUrl.setText(MarketplaceManager.INSTANCE.getEMMASEndpoint(context));

        EditText rmwaBaseUrl = (EditText) findViewById(R.id.rmwaBaseUrl);
        rmwaBaseUrl.setText(MarketplaceManager.INSTANCE.getRMWAEndpoint(context));
    }

    /**
     * useGamma and useDevo select the stage, and both false means prod. The flags are written
     * before the marketplace is recomputed from the device locale's country code. Both URL
     * overrides are then reset to null and the fields are refilled with the resulting endpoints.
     */
    private void updateMarketplace(Context context, boolean useGamma, boolean useDevo) {
        SharedPreferenceManager.setBooleanPreference(context, "use-beta-marketplace", useDevo);
        SharedPreferenceManager.setBooleanPreference(context, "use-gamma-marketplace", useGamma);

        String localeCountryCode = context.getResources().getConfiguration().locale.getCountry();
        MarketplaceManager.INSTANCE.updateCurrentMarketplace(context, localeCountryCode);

        // Resetting to null means a URL typed before the stage switch is no longer stored.
        SharedPreferenceManager.setPreference(this, "override-emmas-base-url", null);
        SharedPreferenceManager.setPreference(this, "override-rmwa-base-url", null);

        setServiceURLText(context);
    }

    public void setDevo(View button) {
        // The devo choice is stored under the "use-beta-marketplace" key.
        updateMarketplace(button.getContext(), false, true);
    }

    public void setGamma(View button) {
        updateMarketplace(button.getContext(), true, false);
    }

    public void setProd(View button) {
        updateMarketplace(button.getContext(), false, false);
    }

    public void overrideEmmasBaseUrl(View button) {
        EditText editText = (EditText) findViewById(R.id.emmasBaseUrl);
        // Stores the text exactly as typed, with no validation; an empty field stores an empty
        // string, not null.
        String overrideBaseUrl = editText.getText().toString();
        SharedPreferenceManager.setPreference(this, "override-emmas-base-url", overrideBaseUrl);
    }

    public void overrideRmwaBaseUrl(View button) {
        EditText editText = (EditText) findViewById(R.id.rmwaBaseUrl);
        String overrideBaseUrl = editText.getText().toString();
        SharedPreferenceManager.setPreference(this, "override-rmwa-base-url", overrideBaseUrl);
    }

    public void loopBatterySound(View button) {
        SoundPlayer.loopSound(this, 10, SoundPlayer.SoundType.Battery);
    }

    public void loopCancelSound(View button) {
        SoundPlayer.loopSound(this, 1, SoundPlayer.SoundType.CanceledOrder);
    }

    public void loopOrderSound(View button) {
        SoundPlayer.loopSound(this, 10, SoundPlayer.SoundType.NewOrder);
    }

    public void restartApp(View button) {
        // The launcher is started first, then finishAffinity closes this activity and the ones
        // below it in the task that share its affinity.
        Intent intent = new Intent(DeveloperOptionsActivity.this, LauncherActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    public void crash(View button) throws Exception {
        // The exception leaves the click handler uncaught, which brings the app down.
        throw new Exception("test dev options crash");
    }

    public void startReactDevSettings(View button) {
        Intent intent = new Intent(this, DevSettingsActivity.class);
        startActivity(intent);
    }

    public void turnOffBundleUpdates(View button) {
        SharedPreferenceManager.setBooleanPreference(this, "ignore-downloaded-js-bundle", true);
    }

    public void turnOnBundleUpdates(View button) {
        SharedPreferenceManager.setBooleanPreference(this, "ignore-downloaded-js-bundle", false);
    }

    public void startAppUpdateDismissable(View button) {
        Intent intent = new Intent(DeveloperOptionsActivity.this, AppUpdateActivity.class);
        // The flag is sent as the string "true" or "false" rather than a boolean extra, so the
        // receiving activity must read it as a string.
        intent.putExtra("allowToDismiss", String.valueOf(true));
        // With CLEAR_TOP, an existing AppUpdateActivity in the task is brought forward and the
        // activities above it are removed, instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startAppUpdateNotDismissable(View button) {
        Intent intent = new Intent(DeveloperOptionsActivity.this, AppUpdateActivity.class);
        intent.putExtra("allowToDismiss", String.valueOf(false));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
