/*
 * A React Native view manager that builds plain Android WebViews and lets a shared WebViewConfig
 * apply its settings to each one.
 */
package com.amazon.uitoolkit.reactnative.components;

import android.webkit.WebView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.webview.WebViewConfig;

/**
 * The toolkit's WebView for JS: each view is set up by the given WebViewConfig.
 */
public class UITReactWebViewManager extends ViewManager<WebView> {
    private final WebViewConfig webViewConfig;

    public UITReactWebViewManager(WebViewConfig webViewConfig) {
        this.webViewConfig = webViewConfig;
    }

    @Override
    public String getName() {
        // JS code refers to this component by this exact name.
        return "UITWebView";
    }

    @Override
    protected WebView createViewInstance(ReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        // The configuration runs before the view is returned, so React never gets an unconfigured
        // WebView.
        webViewConfig.configWebView(webView);
        return webView;
    }
}
