// Stand-in for React Native's WebViewConfig (React Native runs JS through native code that the JVM cannot load).
package com.facebook.react.views.webview;

import android.webkit.WebView;

public interface WebViewConfig {
    void configWebView(WebView webView);
}
