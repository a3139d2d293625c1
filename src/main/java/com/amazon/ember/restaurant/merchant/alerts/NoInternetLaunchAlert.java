package com.amazon.ember.restaurant.merchant.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.util.ALog;


/**
 * Warns users that internet is unavailable and gives the users two options cancel (quit the app) or retry.
 * Use this when we don't have internet during the app's launch
 */
public class NoInternetLaunchAlert extends MerchantAlert {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AuiMerchantAlert dialog = new AuiMerchantAlert(getActivity());
        dialog.setTitle(R.string.alert_dialog_network_unavailable);
        dialog.setMessage(R.string.alert_dialog_please_connect);
        dialog.setNegativeButton(R.string.alert_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the activity, which quits when this is the launch screen.
                getActivity().finish();
            }
        });
        dialog.setPositiveButton(R.string.alert_dialog_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry relaunches the same activity with its original intent, so its launch
                // checks run again.
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);
            }
        });
        return dialog;
    }

    /**
     * Show the no internet launch alert if the {@link Activity} isn't already showing
     * @param activity
     */
    public static void showDialog(final Activity activity)
    {
        Runnable task = new Runnable()
        {
            public void run()
            {
                try {
                    // Skips showing when any fragment already holds FRAGMENT_TAG, so repeated
                    // calls do not stack alerts.
                    if (activity != null && activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
                        DialogFragment newFragment = new NoInternetLaunchAlert();
                        newFragment.show(activity.getFragmentManager(), FRAGMENT_TAG);
                        // Committed now, so a second call finds the tag.
                        activity.getFragmentManager().executePendingTransactions();
                    }
                }
                catch (Exception ex) {
                    ALog.error("Couldnt show alert", ex);
                }
            }
        };
        // Shown 250 ms later on the UI thread; failures are logged, not thrown.
        new Handler(Looper.getMainLooper()).postDelayed(task, 250L);
    }
}
