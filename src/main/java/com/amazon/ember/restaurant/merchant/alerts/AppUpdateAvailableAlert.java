/*
 * Shows the app-update prompt as a dialog fragment that cannot be cancelled with back or an
 * outside tap. showDialog parses the activity's "allowToDismiss" intent extra and, 250 ms later on
 * a background thread, creates the fragment through newInstance, which keeps the flag in its
 * arguments. onCreateDialog reads the flag back to build either a two-button dialog (relaunch the
 * app, or update) or one with a single update button. Every update button finishes the activity
 * and sends the user to the app store.
 */
package com.amazon.ember.restaurant.merchant.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.launch.LauncherActivity;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.AppUpdateUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppUpdateAvailableAlert extends MerchantAlert {
    /**
     * One static thread is shared by every showDialog call, and the show task runs on it rather
     * than on the main thread.
     */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public static AppUpdateAvailableAlert newInstance(boolean allowToDismiss) {
        Bundle args = new Bundle();
        args.putBoolean("allowToDismiss", allowToDismiss);
        AppUpdateAvailableAlert f = new AppUpdateAvailableAlert();
        f.setArguments(args);
        f.setCancelable(false);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set by newInstance: true picks the daytime text with both buttons, and false picks the
        // nighttime text with the update button only.
        boolean shouldAddCancelButton = getArguments().getBoolean("allowToDismiss");
        ALog.debug("After hour update? " + shouldAddCancelButton);

        final AuiMerchantAlert dialog = new AuiMerchantAlert(getActivity());
        dialog.setTitle(R.string.alert_update_available_title);

        if (shouldAddCancelButton) {
            dialog.setMessage(R.string.alert_update_available_message_daytime);
            dialog.setNegativeButton(R.string.alert_update_available_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity().getApplicationContext(), LauncherActivity.class);
                    // If LauncherActivity is already in the task, the activities above it are
                    // closed so that it comes back to the front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    ALog.debug("Update is ignored");
                }
            });
            dialog.setPositiveButton(R.string.alert_update_available_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    ALog.debug("Update button clicked. directing to the app store");
                    AppUpdateUtil.directToAppStore(getActivity().getApplicationContext());
                }
            });
        }
        else {
            dialog.setMessage(R.string.alert_update_available_message_nighttime);
            dialog.setPositiveButton(R.string.alert_update_available_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    // Recorded only in this branch; AppUpdateActivity.hideAppInBackground checks
                    // it and then leaves the app in front.
                    AppUpdateUtil.setUpdateButtonClicked(true);
                    ALog.debug("Update button clicked. directing to the app store");
                    AppUpdateUtil.directToAppStore(getActivity().getApplicationContext());
                }
            });
        }

        return dialog;
    }

    public static void showDialog(final Activity activity)
    {
        Runnable task = new Runnable()
        {
            public void run()
            {
                try {
                    String addCancelButton = activity.getIntent().getStringExtra("allowToDismiss");
                    // Boolean.valueOf gives true only for "true" in any letter case, so a missing
                    // extra (null) or any other text yields the nighttime single-button dialog.
                    AppUpdateAvailableAlert newFragment = AppUpdateAvailableAlert.newInstance(Boolean.valueOf(addCancelButton));
                    newFragment.show(activity.getFragmentManager(), FRAGMENT_TAG);
                } catch (Exception ex) {
                    ALog.error(ex);
                }
            }
        };
        worker.schedule(task, 250L, TimeUnit.MILLISECONDS);
    }
}
