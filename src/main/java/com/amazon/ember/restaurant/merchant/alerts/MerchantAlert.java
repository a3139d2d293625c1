package com.amazon.ember.restaurant.merchant.alerts;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;

import com.amazon.ember.restaurant.merchant.util.ALog;

/**
 * Base class for all dialogs suppoted in the app.
 * Use the tag {@link #FRAGMENT_TAG} for all dialogs to help with other generic utilities like dismissDialog()
 * This way we can dismiss the dialog from anywhere without needing to store a reference.
 */
public abstract class MerchantAlert extends DialogFragment {

    /**
     * Tag used for displaying and finding fragments
     */
    public static final String FRAGMENT_TAG = "dialog";

    /**
     *
     * @param context
     * @return whether the passed context is showing the dialog
     */
    public static boolean isShowing(Context context) {
        // Only an Activity can hold the tagged fragment; any other context, or null, gives false.
        if (context != null && context instanceof Activity) {
            try {
                // Confirm the tag is present
                Activity activity = (Activity) context;
                Fragment fragment = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                // Finds any fragment under FRAGMENT_TAG, not only this dialog type.
                return fragment != null;
            }
            catch (Exception ex) {
                // The safe find failed
            }
        }
        return false;
    }

    /**
     * dismiss the merchant alert if this activity was showing any
     * @param activity
     */
    public static void dismissDialog(Activity activity) {
        try {
            // The cast throws if some other fragment holds FRAGMENT_TAG; the catch logs it and
            // leaves that fragment in place.
            if (activity != null && activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
                MerchantAlert dialog = (MerchantAlert) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                dialog.dismiss();
            }
        }
        catch (Exception ex) {
            ALog.error("Couldnt dismiss alert", ex);
        }
    }
}
