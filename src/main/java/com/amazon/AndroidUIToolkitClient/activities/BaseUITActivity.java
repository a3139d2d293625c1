/*
 * Hosts one UIToolkitFragment at a time inside a container view and drives navigation through it.
 * onCreate sets the layout and calls startLoadFragment. That call either restores the saved Uri
 * and fragment from the bundle, or asks RouteCache to turn the launch intent into a NavAction and
 * hands it to startFragment. startFragment records lastNavAction and replaces the container's
 * fragment, and onSaveInstanceState writes back the Uri and the fragment under the keys
 * startLoadFragment reads. The Back key first walks the fragment's web view history, and refresh
 * rebuilds the current navigation with isNoCache set.
 */
package com.amazon.AndroidUIToolkitClient.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.amazon.AndroidUIToolkit.events.eventbus.EventBusListener;
import com.amazon.AndroidUIToolkitClient.R;
import com.amazon.AndroidUIToolkitClient.contracts.UITContainer;
import com.amazon.AndroidUIToolkitClient.fragments.BaseToolkitDialogFragment;
import com.amazon.AndroidUIToolkitClient.fragments.ToolkitDialogFragment;
import com.amazon.AndroidUIToolkitClient.fragments.UIToolkitFragment;
import com.amazon.AndroidUIToolkitContracts.activities.HandleNoNetwork;
import com.amazon.AndroidUIToolkitContracts.activities.SetActionBarTitle;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorModel;
import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.NavAction;

/**
 * Base Activity to define some utility functions and abstract related boilerplate.
 */
public class BaseUITActivity extends AppCompatActivity implements UITContainer, SetActionBarTitle, EventBusListener, HandleNoNetwork {
    /**
     * Key under which the fragment manager stores and later finds the hosted fragment;
     * onSaveInstanceState and startLoadFragment must use the same value.
     */
    private static final String SAVED_FRAGMENT_IN_BUNDLE_TAG = "baseContainerFragment";

    /**
     * Once true, later setActionBarTitle calls are only logged, so the first title wins.
     */
    protected boolean titleSet = false;
    /**
     * When true, onCreate logs each saved-state key with its value's class, or null for a null
     * value.
     */
    protected boolean logSavedInstanceState = false;

    protected NavAction lastNavAction;
    protected UIToolkitFragment fragment;
    protected final ErrorSink errorSink = new ErrorSink(this);
    protected final RouteCache routeCache = RouteCache.getInstance(this);
    private BaseToolkitDialogFragment dialogFragment;

    protected void setupToolbar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && logSavedInstanceState) {
            for (String key : savedInstanceState.keySet()) {
                Object value = savedInstanceState.get(key);
                String description = key + " = " + (value != null ? value.getClass().toString() : "null");
                Logs.v(this.getClass(), "savedInstanceState: " + description);
            }
        }
        super.onCreate(savedInstanceState); // always call super
        // The layout must contain the view id returned by getViewRoot, because startFragment
        // places the fragment there.
        this.setContentView(getLayout());

        startLoadFragment(savedInstanceState, false);
        setupToolbar();


    }

    protected int getLayout() {
        return R.layout.activity_container;
    }

    protected void startLoadFragment(Bundle savedInstanceState, final boolean addToBackStack) {
        // Restore last fragment, if there is one
        if (savedInstanceState != null && savedInstanceState.containsKey("Uri")) {
            // Only the Uri is carried over into a new NavAction, so its other fields, such as
            // addToBackStack, are not restored.
            Uri savedInstanceStateUri = Uri.parse(savedInstanceState.getString("Uri"));
            lastNavAction = new NavAction();
            lastNavAction.uri = savedInstanceStateUri;
            // Reuses the fragment instance the fragment manager kept, rather than building a new
            // one through startFragment.
            fragment = (UIToolkitFragment) getSupportFragmentManager().getFragment(savedInstanceState, SAVED_FRAGMENT_IN_BUNDLE_TAG);
        } else {
            // Without saved state, RouteCache builds the NavAction from the launch intent, given
            // getStartUri, which is null unless a subclass overrides it. The callback applies the
            // back-stack choice before starting the fragment.
            routeCache.getActionFromIntent(getIntent(), getStartUri(),
                    errorSink, new RouteCache.GetIntentForUriCallback() {
                        @Override
                        public void intentForUriAvailable(NavAction action) {
                            action.addToBackStack = addToBackStack;
                            startFragment(action);
                        }
                    });

        }
    }


    /**
     * Start or setup the UIToolkit Fragment here.
     *
     * @param navAction navigation action, like Intent, that has the end and start (last) Uri, and potential extras
     */
    protected void startFragment(NavAction navAction) {
        lastNavAction = navAction;
        fragment = new UIToolkitFragment();
        Bundle fragmentArgs = routeCache.getBundleFromNavAction(navAction);
        // Copies a navigateTimeTag extra from the launching intent into the fragment arguments,
        // next to the route bundle.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("navigateTimeTag")) {
            fragmentArgs.putString("navigateTimeTag", getIntent().getExtras().getString("navigateTimeTag"));
        }
        fragment.setArguments(fragmentArgs);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // The tag prefers the query, then the path, then the whole Uri; a Uri with query a=1 and
        // path /x gets the tag a=1, and the same Uri without a query gets /x.
        String tag;
        if (navAction.uri.getQuery() != null) {
            tag = navAction.uri.getQuery();
        } else if (navAction.uri.getPath() != null) {
            tag = navAction.uri.getPath();
        } else {
            tag = navAction.uri.toString();
        }
        trans.replace(getViewRoot(), fragment, tag);
        if (navAction.addToBackStack) {
            // The same tag names the back-stack entry, so popping it brings back the previous
            // fragment.
            trans.addToBackStack(tag);
        }
        // Nothing is committed while the activity is finishing; otherwise commitAllowingStateLoss
        // lets the replace go through even after state was saved, though it may then be missing on
        // restore.
        if (!isFinishing()) {
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fragment != null) {
            // Asks the current fragment to reload for the new configuration; nothing happens
            // before a fragment exists.
            fragment.reload();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (lastNavAction != null && lastNavAction.uri != null) {
            // Saved as a string, which startLoadFragment parses back with Uri.parse.
            outState.putString("Uri", lastNavAction.uri.toString());
        }
        // putFragment needs a fragment that is attached to this manager, hence the isAdded check.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, SAVED_FRAGMENT_IN_BUNDLE_TAG, fragment);
        }
        super.onSaveInstanceState(outState);
    }

    // Override for different initial sites
    protected Uri getStartUri() {
        return null;
    }

    // Override to put the UIToolkit Fragment in a different view root
    protected int getViewRoot() {
        return R.id.mainActivityContainer;
    }

    @Override
    public void startActivityFromIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setActionBarTitle(String title) {
        if (!titleSet) {
            titleSet = true;
            setTitle(title);
            Logs.d(this.getClass(), "setActionBarTitle: " + title);
        } else {
            Logs.d(this.getClass(), "Ignoring call to setActionBarTitle");
        }
    }

    @Override
    public void noNetworkExists(ErrorModel errorModel) {
        // Override for desired handling for no network
        Logs.d(this.getClass(), "noNetworkExists:, finishing activity");
        this.finish();
    }

    @Override
    public void startDialogFragment(final Uri uri) {
        // The field holds only the newest dialog, so dismissDialog reaches just the most recently
        // started one.
        dialogFragment = new ToolkitDialogFragment();

        Bundle b = new Bundle();
        b.putString("Uri", uri.toString());
        dialogFragment.setArguments(b);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Added by tag with no container view, and committed allowing state loss like
        // startFragment.
        trans.add(dialogFragment, "UIT Rendered Dialog");
        trans.commitAllowingStateLoss();
    }

    @Override
    public void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public ErrorSink getErrorSink() {
        return errorSink;
    }

    @Override
    public void initWebView(WebView webview) {
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setContentDescription("");
        webview.setSaveEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fragment != null && fragment.webview != null && fragment.webview.canGoBack()) {
            fragment.webview.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void navigateTo(Uri uri) {
        // Requires fragment to be set, which startFragment or the restore path in
        // startLoadFragment does first.
        fragment.navigateTo(uri);
    }

    @Override
    public void loadInFragment(NavAction navAction) {
        startFragment(navAction);
    }

    /**
     *
     * @return the <code>Uri</code> of the last navigation action
     */
    @Override
    public Uri getUri() {
        if (lastNavAction != null) {
            return lastNavAction.uri;
        }
        // Null is returned before any navigation has been recorded or restored.
        Logs.d(this.getClass(), "Asked for getUri but lastNavAction is null");
        return null;

    }

    @Override
    public void setLastNavAction(final NavAction navAction) {
        lastNavAction = navAction;
    }

    public String getFromUri() {
        String fromUri = null;
        // Returns null when the intent has no extras or no fromUri key.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("fromUri")) {
                fromUri = b.getString("fromUri");
            }
        }
        return fromUri;
    }

    /**
     * Reloads the last navigation
     */
    public void refresh() {
        if (fragment != null) {
            // Rebuilds the NavAction from the fragment's own current and previous Uri rather than
            // from lastNavAction, then marks it isNoCache before restarting the fragment.
            NavAction navAction = RouteCache.getInstance().getIntentForUri(
                    this, fragment.getUri(), fragment.getFromUri(), false
            );
            navAction.isNoCache = true;
            startFragment(navAction);
        }
    }
}
