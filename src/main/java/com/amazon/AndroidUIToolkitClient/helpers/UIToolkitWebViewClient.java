/*
 * Links the toolkit to a WebView. Every link load is redirected to the fragment's navigation. The
 * time from this client's construction to a finished page is recorded, and the host activity and
 * route cache are told the load is done.
 */
package com.amazon.AndroidUIToolkitClient.helpers;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.AndroidUIToolkitClient.fragments.UIToolkitFragment;
import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;

/**
 * This WebViewClient routes URL loading through the fragment and records the render time.
 */
public class UIToolkitWebViewClient extends WebViewClient {

    private final UIToolkitFragment fragment;
    private final RecordTime recordTime;
    private final String tag;

    public UIToolkitWebViewClient(UIToolkitFragment fragment) {
        this.fragment = fragment;
        this.recordTime = fragment.getRecordTime();

        // Timing starts at construction, so the measured span includes setup before the page
        // starts loading.
        tag = this.recordTime.start(this.getClass().getSimpleName(), "renderWeb");

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        fragment.navigateTo(Uri.parse(url));
        // Returning true stops the WebView from loading the URL itself and leaves navigation to
        // the fragment.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        recordTime.stop(tag);

        // The host activity is told the load stopped only if it implements the listener.
        if (fragment.getActivity() instanceof UIToolkitFragment.ToolkitCallbacksListener) {
            UIToolkitFragment.ToolkitCallbacksListener progressClient = (UIToolkitFragment.ToolkitCallbacksListener) fragment.getActivity();
            progressClient.stopPageLoading();
        }

        // If the fragment arguments carry a navigation tag, this stops the route cache's timer for
        // that tag.
        if (fragment.getArguments() != null && fragment.getArguments().containsKey("navigateTimeTag")) {
            RouteCache.getInstance().recordTime
                    .stop(fragment.getArguments().getString("navigateTimeTag"));
        }

    }

}
