package com.amazon.uitoolkit.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.AndroidUIToolkitContracts.measurements.MetricRecorder;
import com.amazon.uitoolkit.reactnative.stuctures.HeaderSet;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.webview.WebViewConfig;

import java.net.CookieHandler;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A configuration store intended to provide configuration values for internet access classes
 * across the React Platform. For example, {@link CookieHandler}, {@link android.webkit.WebView}, and {@link OkHttpClient}
 * implementations can obtain the aforementioned values that they need from the supplied {@link ConfigStore}
 * implementation.
 * <p>
 * Includes getters and setters for all {@link UIToolkitConfig}'s aforementioned public properties
 * if such a property exists, except for HTTP clients and builders, which once built, cannot be changed,
 * and the provider and configurator interface methods, which merely provide {@link UIToolkitConfig}
 * methods structure for the properties that a {@link ConfigStore} implementation should set during
 * {@link ConfigStore#init(ReactApplicationContext)}.
 */
public interface ConfigStore {
    /**
     * Must run before any getter for the HTTP client, cookie handler or web view config is used,
     * since implementations build those values here.
     */
    void init(ReactApplicationContext reactApplicationContext);
    @NonNull String getNativeUserAgent();
    void setNativeUserAgent(@NonNull String userAgent);
    /**
     * May return null when no web user agent was configured.
     */
    @Nullable String getWebUserAgent();
    void setWebUserAgent(@NonNull String userAgent);
    @NonNull WebViewConfig getWebViewConfig();
    @NonNull CookieHandler getCookieHandler();
    @NonNull OkHttpClient getHttpClient();
    void setMetricRecorder(@Nullable MetricRecorder metricRecorder);
    MetricRecorder getMetricRecorder();
    void setUseOfflineCacheWhenOnline(boolean useOfflineCacheWhenOnline);
    boolean useOfflineCacheWhenOnline();
    boolean isDebug();
    void setDebug(boolean isDebug);
    /**
     * Adds user agent, locale, URI-prefix headers and cookies to a request builder for the given
     * URI.
     */
    void decorateRequestBuilder(Request.Builder rb, String forUri);
    void setUseDeviceLocale(boolean useDeviceLocale);
    boolean getUseDeviceLocale();
    /**
     * Headers are keyed by URI prefix; a later call with the same key replaces the earlier set.
     */
    void addHeaders(@Nullable String uri, @Nullable ReadableMap headers);
    /**
     * Returns the header set whose key prefixes the URL, or null when none matches.
     */
    HeaderSet getHeaders(URL forUrl);
    /**
     * Writes the mutable settings so they can be restored in a later session.
     */
    void persist();
}
