/*
 * Reads a "uri" attribute while parsing and, the first time its view is created, navigates to that
 * URI unless a private preferences flag shows it was already opened for a cached response. The
 * preferences file is named from the app package and the request URL, so the flag is kept per
 * page. No view of its own is made; the parent view is returned as is.
 */
package com.amazon.AndroidUIToolkit.components;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.AndroidUIToolkitContracts.components.Component;
import com.amazon.AndroidUIToolkitContracts.components.ViewContext;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.ParseElement;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;

import java.io.IOException;

public class PopoverComponent extends Component<View> {
    private Uri uri = null;

    private static final String IS_SHOWN = "isAlready";
    SharedPreferences sharedPref = null;
    private ViewContext viewContext;
    RecordTime recordTime = new RecordTime();

    @Override
    public boolean parse(ParseElement parser) throws IOException {
        boolean handled;

        // Only the "uri" element is handled here; all other elements go to the base component's
        // parser.
        if (parser.isNamed("uri")) {
            uri = Uri.parse(parser.getString());
            handled = true;
        } else {
            handled = super.parse(parser);
        }

        return handled;
    }

    @Override
    protected View createViewInstance(ViewContext context, Bundle savedInstanceState,
                                      ViewGroup parentView) {
        //Timer
        String recordKey = recordTime.start("PopoverComponent", Subtype.View);

        boolean recreateView = getView() != null;
        // Stored before getSharedPrefFileKey runs, since that method reads the activity and
        // request URL from it.
        viewContext = context;
        Activity activity = null;
        if (!recreateView) {
            activity = context.getActivity();

            sharedPref = activity.getSharedPreferences(getSharedPrefFileKey(), Context.MODE_PRIVATE);
            // Remember in shared prefs whether the popover was shown, so this
            // persists even if the application is being killed.

            boolean mIsAlready = sharedPref.getBoolean(IS_SHOWN, false);

            // Navigates unless the flag is set and the response is cached: flag true with a fresh
            // response navigates again, while flag true with a cached one only stops the timer.
            if (!mIsAlready || !context.getRequestInfo().isCachedResponse()) {
                if (uri != null) {
                    Logs.d(getClass(), "Popover needs to be displayed to the user");
                    mIsAlready = true;
                    updateSharedPrefs(mIsAlready);
                    // Trigger navigation
                    viewContext.navigateTo(uri);
                }
            } else {
                //If the popover has already been seen, don't continue measuring time, stop timer
                Logs.d(getClass(), "Cached Response for which popover is already shown");
                recordTime.stop(recordKey);
            }
        }
        return parentView;
    }

    private void updateSharedPrefs(boolean mValue) {
        Logs.d(getClass(), "Updating Shared Prefs - isShownAndDismissed - " + mValue);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(IS_SHOWN, mValue);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private String getSharedPrefFileKey() {
        String resKey = "interstitial_";
        String packageName = viewContext.getActivity().getPackageName();
        String urlHash = viewContext.getRequestInfo().getUrl();

        //Below will replace all . / : with _ so that the key is a valid shared pref file name
        String changedKey = (resKey + packageName + "_" + urlHash).replace("://", "_").replace(".", "_").replace("/", "_").replace(":", "_");
        Logs.d(getClass(), "Shared Pref File Key" + changedKey);
        return changedKey;
    }
}
