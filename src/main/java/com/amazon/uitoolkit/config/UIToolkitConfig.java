/*
 * Mutable holder of settings that DefaultConfigStore reads once, in init. Nearly all setters
 * return the instance so calls can be chained. Unset fields stay null or false, and a null user
 * agent, WebView config, provider or configurator makes the store use its own default. Providers
 * build an object from the React context, and configurators then adjust that object in place.
 */
package com.amazon.uitoolkit.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.AndroidUIToolkitContracts.measurements.MetricRecorder;
import com.facebook.react.views.webview.WebViewConfig;

import java.net.CookieHandler;

import okhttp3.OkHttpClient;

public class UIToolkitConfig {
    private String nativeUserAgent;
    private String webUserAgent;
    private WebViewConfig webViewConfig;
    /**
     * The provider creates the cookie handler; the configurator, when present, edits what the
     * provider returned.
     */
    private ConfigValueProvider<CookieHandler> cookieHandlerProvider;
    private ConfigValueDecorator<CookieHandler> cookieHandlerConfigurator;
    private ConfigValueProvider<OkHttpClient> httpClientProvider;
    /**
     * Supplies the OkHttp builder that the store finishes. The store attaches its cookie jar after
     * the builder configurator runs, so a jar set by the configurator is replaced.
     */
    private ConfigValueProvider<OkHttpClient.Builder> httpClientBuilderProvider;
    private ConfigValueDecorator<OkHttpClient.Builder> httpClientBuilderConfigurator;
    private MetricRecorder metricRecorder;
    /**
     * Boxed so that null means unset; the store turns null into false.
     */
    private Boolean mUseOfflineCacheWhenOnline;
    private boolean isDebug;
    private boolean useDeviceLocale;


    public String getNativeUserAgent() {
        return nativeUserAgent;
    }
    public UIToolkitConfig setNativeUserAgent(@NonNull final String nativeUserAgent) {
        this.nativeUserAgent = nativeUserAgent;
        return this;
    }

    public String getWebUserAgent() {
        return webUserAgent;
    }
    public UIToolkitConfig setWebUserAgent(final String webUserAgent) {
        this.webUserAgent = webUserAgent;
        return this;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }
    public UIToolkitConfig setWebViewConfig(@NonNull final WebViewConfig webViewConfig) {
        this.webViewConfig = webViewConfig;
        return this;
    }

    public ConfigValueProvider<CookieHandler> getCookieHandlerProvider() {
        return cookieHandlerProvider;
    }
    public UIToolkitConfig setCookieHandlerProvider(@NonNull final ConfigValueProvider<CookieHandler> cookieHandlerProvider) {
        this.cookieHandlerProvider = cookieHandlerProvider;
        return this;
    }

    public ConfigValueDecorator<CookieHandler> getCookieHandlerConfigurator() {
        return cookieHandlerConfigurator;
    }
    /**
     *  Enables a developer to specify static initialization for a CookieHandler instance.
     *  Once the CookieHandler is 'built,' it is immutable.
     * @param cookieHandlerConfigurator - an action to help configure the CookieHandler instance.
     */
    public UIToolkitConfig setCookieHandlerConfigurator(@NonNull final ConfigValueDecorator<CookieHandler> cookieHandlerConfigurator ) {
        this.cookieHandlerConfigurator = cookieHandlerConfigurator;
        return this;
    }

    public ConfigValueProvider<OkHttpClient> getHttpClientProvider() {
        return httpClientProvider;
    }
    public UIToolkitConfig setHttpClientProvider(@NonNull final ConfigValueProvider<OkHttpClient> httpClientProvider) {
        this.httpClientProvider = httpClientProvider;
        return this;
    }

    public ConfigValueProvider<OkHttpClient.Builder> getHttpClientBuilderProvider() {
        return httpClientBuilderProvider;
    }
    public UIToolkitConfig setHttpClientBuilderProvider(@NonNull final ConfigValueProvider<OkHttpClient.Builder> httpClientBuilderProvider) {
        this.httpClientBuilderProvider = httpClientBuilderProvider;
        return this;
    }

    public ConfigValueDecorator<OkHttpClient.Builder> getHttpClientBuilderConfigurator() {
        return httpClientBuilderConfigurator;
    }
    public UIToolkitConfig setHttpClientBuilderConfigurator(@NonNull final ConfigValueDecorator<OkHttpClient.Builder> httpClientBuilderConfigurator) {
        this.httpClientBuilderConfigurator = httpClientBuilderConfigurator;
        return this;
    }

    public @Nullable MetricRecorder getMetricRecorder() { return metricRecorder; }
    public UIToolkitConfig setMetricRecorder(@Nullable final MetricRecorder newRecorder) {
        this.metricRecorder = newRecorder;
        return this;
    }

    public UIToolkitConfig setUseOfflineCacheWhenOnline(final boolean useOfflineCacheWhenOnline) {
        this.mUseOfflineCacheWhenOnline = useOfflineCacheWhenOnline;
        return this;
    }

    public Boolean useOfflineCacheWhenOnline() { return this.mUseOfflineCacheWhenOnline; }

    public boolean isDebug() { return isDebug; }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setDebug(boolean debug) { isDebug = debug; }


    public UIToolkitConfig setUseDeviceLocale(final boolean useDeviceLocale) {
        this.useDeviceLocale = useDeviceLocale;
        return this;
    }

    public boolean getUseDeviceLocale() { return useDeviceLocale; }

}
