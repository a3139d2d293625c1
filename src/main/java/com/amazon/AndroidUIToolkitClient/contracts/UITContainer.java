/*
 * Declares what a host of toolkit-rendered screens must provide: an error sink, web view setup,
 * starting and dismissing dialogs, navigation by Uri or NavAction, and launching intents.
 * BaseToolkitDialogFragment hands navigateTo to its activity through this interface.
 */
package com.amazon.AndroidUIToolkitClient.contracts;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.amazon.AndroidUIToolkitContracts.logging.ErrorSink;
import com.amazon.AndroidUIToolkitContracts.navigation.structures.NavAction;

public interface UITContainer {
    public ErrorSink getErrorSink();

    public void initWebView(WebView webView);

    public void startDialogFragment(Uri uri);

    public void dismissDialog();

    public void setLastNavAction(NavAction navAction);

    public Uri getUri();

    public void loadInFragment(NavAction navAction);

    public void startActivityFromIntent(Intent intent);

    public void navigateTo(Uri uri);
}
