/*
 * Decides at launch whether this device may enter the main app, by asking the backend for its
 * onboarding status and acting on the reply. Each resume shows a spinner and sends the status
 * request. An "Active" reply sets cookies and refreshes the token off the main thread, then
 * finishes this screen and opens Reactivity. "Pending" or any other reply fills in the onboarding
 * text and arms a one-shot Timer that asks again. In the pending state the accept button posts an
 * activation request, and on success the status is queried again; onPause cancels any pending
 * refresh.
 */
package com.amazon.ember.restaurant.merchant.launch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.alerts.NoInternetLaunchAlert;
import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;
import com.amazon.ember.restaurant.merchant.http.EmberHttp;
import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.notifications.AppNotificationUtils;
import com.amazon.ember.restaurant.merchant.notifications.PushRegistrationService;
import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.ui.BaseActivity;
import com.amazon.ember.restaurant.merchant.ui.Reactivity;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.DeveloperOptionsActivity;
import com.amazon.ember.restaurant.merchant.util.DeviceID;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.ThreadUtils;
import com.amazon.ember.restaurant.merchant.webview.CookieUtils;
import com.amazon.embermerchantmobileappservice.GetOnboardingStatusResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for checking the onboarding status of the device and either starting the RMWA or
 * showing the onboarding steps.
 *
 * @see BaseActivity
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Relative path templates whose %s is filled with the ID field of MarketplaceManager's current
     * marketplace when the request is built.
     */
    private static final String ONBOARDING_STATUS_URL = "/businesses/merchant-mobile/getOnboardingStatus?marketplaceId=%s";
    private static final String ACTIVATE_DEVICE_URL = "/businesses/merchant-mobile/activateDevice?marketplaceId=%s";

    /**
     * Created lazily by showProgressDialog and reused for the life of the activity, so show and
     * hide calls always act on the same dialog.
     */
    private ProgressDialog mProgDialog;
    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private TextView mAddressTextView;
    private Button mAcceptAddressButton;
    private TextView mContactInfoTextView;
    private TextView mDeviceIdTextView;
    private TextView mBottomTitleTextView;
    private TextView mBottomSubtitleTextView;
    /**
     * Holds the one pending status refresh, or null when none is armed. It is written from a
     * background thread in scheduleRefresh and from the main thread in cancelRefresh.
     */
    private Timer mTimer;
    /**
     * Guards every read and write of mTimer, so a cancel cannot interleave with the creation of a
     * new Timer.
     */
    private final Object mTimerLock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mTitleTextView = findViewById(R.id.title);
        mSubtitleTextView = findViewById(R.id.subtitle);
        mAddressTextView = findViewById(R.id.address);
        mAcceptAddressButton = findViewById(R.id.accept_address);
        mContactInfoTextView = findViewById(R.id.contact_info);
        mDeviceIdTextView = findViewById(R.id.device_id);
        mBottomTitleTextView = findViewById(R.id.bottom_title);
        mBottomSubtitleTextView = findViewById(R.id.bottom_subtitle);
        // Notification channels are created here, before any push setup can happen in
        // startAppForActiveDevice.
        AppNotificationUtils.createChannels(this);
        mAcceptAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptAddress();
            }
        });
        // Only debug builds make the logo tappable, opening the developer options screen.
        if (EmberRestaurantApplication.isDebug) {
            ImageView forkSpoon = findViewById(R.id.fork_spoon);
            forkSpoon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent themeActivity = new Intent(LauncherActivity.this, DeveloperOptionsActivity.class);
                    startActivity(themeActivity);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first start, so the status is
        // rechecked each time. The spinner stays up until a handler hides it or the activity is
        // left.
        showProgressDialog();
        getOnboardingState("IN");
    }

    @Override // When we navigate away from this page, cancel our refresh timer if it exists
    public void onPause() {
        super.onPause();
        // Stopping the timer keeps a refresh from firing while the screen is not visible. Hiding
        // the dialog avoids leaving it attached to a paused window.
        cancelRefresh();
        hideProgressDialog();
    }



    /**
     * Posts the activation request for the device; the response body is ignored, and only success
     * or failure matters.
     */
    private void acceptAddress() {
        showProgressDialog();

        String obfuscatedMarketplaceId = MarketplaceManager.INSTANCE.getCurrentMarketplace(this.getApplicationContext()).obfuscatedMarketplaceId;
        EmberHttp.init()
                .metricTag("ActivateDevice")
                .relativePath(String.format(ACTIVATE_DEVICE_URL, obfuscatedMarketplaceId))
                .method(Request.Method.POST)
                .responseClass(String.class)
                .listener(getAcceptAddressResponseHandler())
                .errorListener(getAcceptAddressErrorHandler())
                .makeRequest(this.getApplicationContext());
    }

    private Response.Listener<String> getAcceptAddressResponseHandler() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String nothing) {
                // The mIsInBackground flag inherited from BaseActivity is checked so a late reply
                // does not touch the UI after the screen has been left. On success, the status is
                // fetched again to learn the device's new state.
                if (!mIsInBackground) {
                    String obfuscatedMarketplaceId = MarketplaceManager.INSTANCE.getCurrentMarketplace(LauncherActivity.this.getApplicationContext()).obfuscatedMarketplaceId;
                    getOnboardingState(obfuscatedMarketplaceId);
                }
            }
        };
    }

    private Response.ErrorListener getAcceptAddressErrorHandler() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ALog.error(String.format("Error accepting address: %s", error.getMessage()));
                // Failure hides the spinner and shows the no-connection alert. Any exception from
                // showing it, such as a finishing activity, is logged rather than rethrown.
                if (!mIsInBackground) {
                    hideProgressDialog();
                    try {
                        NoInternetLaunchAlert.showDialog(LauncherActivity.this);
                    } catch (Exception ex) {
                        ALog.error(ex);
                    }
                }
            }
        };
    }


    /**
     * Stores the given ID as the current marketplace first, then reads back that marketplace's ID
     * field to build the URL. For example, onResume passes "IN", and whatever MarketplaceManager
     * resolves for it goes into the %s.
     */
    private void getOnboardingState(String marketplaceId) {
        Context appContext = getApplicationContext();

        MarketplaceManager.INSTANCE.updateCurrentMarketplace(this, marketplaceId);
        String obfuscatedMarketplaceId = MarketplaceManager.INSTANCE.getCurrentMarketplace(appContext).obfuscatedMarketplaceId;
        EmberHttp.init()
                .metricTag("GetOnboardingStatus")
                .relativePath(String.format(ONBOARDING_STATUS_URL, obfuscatedMarketplaceId))
                .method(Request.Method.GET)
                .responseClass(GetOnboardingStatusResponse.class)
                .listener(getOnboardingStatusResponseHandler())
                .errorListener(getOnboardingStatusErrorHandler())
                .makeRequest(this.getApplicationContext());
    }

    private Response.Listener<GetOnboardingStatusResponse> getOnboardingStatusResponseHandler() {
        return new Response.Listener<GetOnboardingStatusResponse>() {
            @Override
            public void onResponse(GetOnboardingStatusResponse response) {
                // Only the exact strings "Active" and "Pending" are special. A null or unknown
                // status falls to the not-paired branch, because "Active".equals(null) is false.
                // The Active branch leaves the spinner up, since this screen is about to close.
                if (!mIsInBackground) {
                    if ("Active".equals(response.getDeviceStatus())) {
                        startAppForActiveDevice(response);
                    }else if("Pending".equals(response.getDeviceStatus())){
                        setupUiForPending(response);
                        hideProgressDialog();
                        // Both waiting states poll again after the configured delay, so a change
                        // made elsewhere is picked up without user action.
                        scheduleRefresh();
                    }else{
                        setupUiForNotPaired(response);
                        hideProgressDialog();
                        scheduleRefresh();
                    }
                }
            }
        };
    }

    private void startAppForActiveDevice(GetOnboardingStatusResponse response) {
        // Push messaging is set up before the token work, on the calling main thread.
        PushRegistrationService.getInstance(getApplicationContext()).setupPushMessaging();
        /*
         * If we can get the token successfully, launch the RMWA.  The cookies have to be set as well.
         */
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Cookie setup and the token refresh run in order on a background thread, since
                // both must succeed before the app opens. The refresh may block on the network.
                try {
                    CookieUtils.setCookiesForRMWA(getApplicationContext(), MarketplaceManager.INSTANCE.getRMWAEndpoint(
                            getApplicationContext()), CookieManager.getInstance());
                    //attempt to get token
                    TokenWorker.getInstance().refreshToken();
                } catch (Exception e) {
                    ALog.error("Could not get access token before entering app", e);
                    // Show No Internet dialog
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A token or cookie failure reuses the onboarding error handler on the
                            // main thread, so the user sees the same spinner-hide and
                            // no-connection alert as a failed status call.
                            getOnboardingStatusErrorHandler().onErrorResponse(new VolleyError("Could not get token"));
                        }
                    });
                    return;
                }
                // launch the app on the main thread
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finishing first removes this screen from the back stack. The activity
                        // object stays usable long enough for the following startActivity call.
                        LauncherActivity.this.finish();
                        startActivity(getLaunchIntent());
                    }
                });

            }
        });
    }

    private void scheduleRefresh() {
        // Cancelling first ensures at most one timer is pending after repeated status replies.
        cancelRefresh();
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The delay comes from the "launcherDeviceStatusRefreshMilliseconds" setting,
                // which is read on the background thread.
                int refreshTimeMillis = ConfigurationManager.getInstance(getApplicationContext()).getInt("launcherDeviceStatusRefreshMilliseconds");
                synchronized (mTimerLock) {
                    mTimer = new Timer();
                    // Each schedule gets a fresh Timer, because a cancelled Timer cannot accept
                    // new tasks. The task runs once and does not repeat; the next status reply
                    // schedules the next one.
                    mTimer.schedule(getRefreshTask(), refreshTimeMillis);
                }
            }
        });
    }

    private TimerTask getRefreshTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread. It re-queries with "IN",
                // the same value onResume uses.
                if (!mIsInBackground) {
                    getOnboardingState("IN");
                }
            }
        };

    }

    private void cancelRefresh() {
        synchronized (mTimerLock) {
            if (mTimer != null) {
                // Cancel drops the pending task and ends the timer thread, and purge clears
                // cancelled tasks from the queue. Nulling the field lets a later schedule start
                // clean and makes repeated cancels harmless.
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
        }
    }

    private void setupUiForPending(GetOnboardingStatusResponse response) {
        mTitleTextView.setText(response.getTitle());
        mSubtitleTextView.setText(response.getSubtitle());
        // Address lines are shown one per line; for example ["A", "B"] becomes "A\nB". The accept
        // button appears only in this state.
        mAddressTextView.setText(TextUtils.join("\n", response.getAddressLines()));
        mAddressTextView.setVisibility(View.VISIBLE);
        mAcceptAddressButton.setVisibility(View.VISIBLE);
        mContactInfoTextView.setVisibility(View.GONE);
        mDeviceIdTextView.setVisibility(View.GONE);
        mBottomTitleTextView.setText(response.getBottomTitle());
        // The device serial is appended after a blank line under the bottom subtitle, because the
        // separate device ID view is hidden in this state.
        mBottomSubtitleTextView.setText(response.getBottomSubtitle() + "\n\n" + getDeviceText());
    }

    private void setupUiForNotPaired(GetOnboardingStatusResponse response) {
        mTitleTextView.setText(response.getTitle());
        mSubtitleTextView.setText(response.getSubtitle());
        mAddressTextView.setVisibility(View.GONE);
        mAcceptAddressButton.setVisibility(View.GONE);
        // Contact entries are separated by blank lines. The device ID view is shown here, in place
        // of the address and accept button.
        mContactInfoTextView.setText(TextUtils.join("\n\n", response.getContactInfo()));
        mContactInfoTextView.setVisibility(View.VISIBLE);
        mDeviceIdTextView.setText(getDeviceText());
        mDeviceIdTextView.setVisibility(View.VISIBLE);
        mBottomTitleTextView.setText(response.getBottomTitle());
        mBottomSubtitleTextView.setText(response.getBottomSubtitle());
    }

    private String getDeviceText() {
        Context appContext = getApplicationContext();
        String serialNumber = DeviceID.getUUId(appContext);
        // The UUID from DeviceID is substituted into the onboarding_device_serial format string.
        return String.format(getString(R.string.onboarding_device_serial), serialNumber);
    }

    private Response.ErrorListener getOnboardingStatusErrorHandler() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ALog.error(String.format("Error getting onboarding status: %s", error.getMessage()));
                //noinspection Duplicates
                if (!mIsInBackground) {
                    hideProgressDialog();
                    try {
                        NoInternetLaunchAlert.showDialog(LauncherActivity.this);
                    } catch (Exception ex) {
                        ALog.error(ex);
                    }
                }
            }
        };
    }

    /**
     * Build the intent that launches the RMWA configured for the Restaurant Order Dashboard
     */
    private Intent getLaunchIntent() {
        Intent launchIntent = new Intent(LauncherActivity.this, Reactivity.class);
        // The "featureIdentifier" extra selects which screen Reactivity opens.
        launchIntent.putExtra("featureIdentifier", "RestaurantOrderDashboard");
        return launchIntent;
    }

    /**
     * Show a transparent progress dialog if it isn't already showing
     */
    public void showProgressDialog() {
        // The spinner is built only once. Its window background is made transparent so only the
        // custom layout shows.
        if (mProgDialog == null) {
            mProgDialog = new ProgressDialog(this);
            mProgDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        try {
            if (!mProgDialog.isShowing()) {
                mProgDialog.show();
                // setContentView is called after show, so the transparent layout replaces the
                // default progress content.
                mProgDialog.setContentView(R.layout.progress_dialog_transparent);
            }
        } catch (Exception ex) {
            ALog.error(ex);
        }
    }

    protected void hideProgressDialog() {
       try {
            // If showProgressDialog never ran, mProgDialog is null. The resulting
            // NullPointerException is caught and logged like any other failure to dismiss.
            if (mProgDialog.isShowing()) {
                mProgDialog.dismiss();
            }
        } catch (Exception ex) {
            ALog.error(ex);
        }
    }
}
