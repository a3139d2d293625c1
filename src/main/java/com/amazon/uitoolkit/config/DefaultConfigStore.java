/*
 * Holds the networking and web settings for the React platform and builds them from a
 * UIToolkitConfig. A constructor stores the config. init then resolves each value, taking the
 * config's setting or provider where present and a static default otherwise, and wires the cookie
 * handler into the OkHttp client before building it. After init, getters hand out the built
 * objects. Header sets added per URL prefix through addHeaders are applied to outgoing requests by
 * decorateRequestBuilder. persist writes the user agents, the locale flag and the headers to
 * private SharedPreferences, and restoreFromPersisted reads them back into a fresh header map.
 */
package com.amazon.uitoolkit.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.amazon.AndroidUIToolkitContracts.measurements.MetricRecorder;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.uitoolkit.net.UIToolkitHttpClientProvider;
import com.amazon.uitoolkit.reactnative.stuctures.HeaderSet;
import com.facebook.common.internal.Objects;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.views.webview.WebViewConfig;

import java.net.CookieHandler;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The default configuration store, which provides default configuration values for internet access classes
 * across the React Platform. For example, {@link CookieHandler}, {@link WebView}, and {@link OkHttpClient}
 * implementations obtain initial values for the various constructs that they need from this class (or from
 * one of its subclasses).
 * <p>
 * Includes getters and setters for all {@link UIToolkitConfig}'s aforementioned public properties
 * if such a property exists, except for HTTP clients and builders, which once built, cannot be changed,
 * and the provider and configurator interface methods, which merely provide {@link UIToolkitConfig}
 * methods structure for the properties that a {@link ConfigStore} implementation should set during
 * {@link ConfigStore#init(ReactApplicationContext)}.
 */
public class DefaultConfigStore implements ConfigStore {

    /**
     * Used when the config gives no native user agent, and by the no-argument constructor.
     */
    private static String DEFAULT_NATIVE_USER_AGENT = "UIToolkit-React 1.0";
    /**
     * Shared provider that init calls when the config supplies no builder provider.
     */
    private static ConfigValueProvider<OkHttpClient.Builder> DEFAULT_HTTP_CLIENT_PROVIDER =
            new UIToolkitHttpClientProvider();
    /**
     * Default provider: builds a ForwardingCookieHandler bound to the given React context on each
     * call.
     */
    private static ConfigValueProvider<CookieHandler> DEFAULT_COOKIE_HANDLER =
            new ConfigValueProvider<CookieHandler>() {
        @Override @Nullable
        public CookieHandler provide(final ReactApplicationContext reactApplicationContext) {
            return new ForwardingCookieHandler(reactApplicationContext);
        }
    };
    /**
     * Fallback whose configWebView does nothing, so getWebViewConfig has a non-null value to
     * return when the config has none.
     */
    private static WebViewConfig DEFAULT_WEBVIEW_CONFIG = new WebViewConfig() {
        public void configWebView(WebView _webView) {}
    };


    /**
     * An empty config when the no-argument constructor is used, so init applies the defaults.
     */
    private UIToolkitConfig config = null;
    /**
     * Set only by init, and used by persist for SharedPreferences and timing, so persist needs
     * init to have run first.
     */
    private ReactApplicationContext reactApplicationContext;
    private String nativeUserAgent;
    private String webUserAgent;
    private WebViewConfig webViewConfig;
    private CookieHandler cookieHandler;
    private OkHttpClient.Builder httpClientBuilder;
    /**
     * Built once at the end of init; later changes to httpClientBuilder do not reach this client.
     */
    private OkHttpClient httpClient;
    private MetricRecorder metricRecorder;
    private boolean useDeviceLocale;
    /**
     * Maps a URL prefix to its headers. The config-only constructor leaves it null until init or
     * restoreFromPersisted creates it.
     */
    private HashMap<String, HeaderSet> headers;
    private boolean useOfflineCacheWhenOnline;
    private boolean isDebug;


    private static final String SHARED_PREF_KEY = "UIToolkitDefaultConfigStore";
    private static final String HEADERS_KEY = "headers";
    private static final String COOKIES_KEY = "cookies";

    public DefaultConfigStore(){
        config = new UIToolkitConfig();
        headers = new HashMap<>();
        // Stores that are only restored from the persisted config still send a user agent.
        nativeUserAgent = DEFAULT_NATIVE_USER_AGENT;
    }

    /**
     * Leaves every field except config unset; init must run before the getters return values.
     */
    public DefaultConfigStore(@NonNull final UIToolkitConfig config) {
        this.config = config;
    }

    /**
     * Must run before the store is used. Config values that are null fall back: the native user
     * agent to the default, the WebView config to the no-op one, and the offline-cache flag to
     * false.
     */
    @Override
    public void init(final ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
        this.nativeUserAgent = Objects.firstNonNull(config.getNativeUserAgent(), DEFAULT_NATIVE_USER_AGENT);
        this.webUserAgent = config.getWebUserAgent();
        this.webViewConfig = Objects.firstNonNull(config.getWebViewConfig(), DEFAULT_WEBVIEW_CONFIG);
        // Starts with an empty header map, so headers added or restored before init are dropped.
        this.headers = new HashMap<>();
        this.useOfflineCacheWhenOnline = Objects.firstNonNull(config.useOfflineCacheWhenOnline(), false);
        this.isDebug = Objects.firstNonNull(config.isDebug(), false);
        this.useDeviceLocale = false;
        // The builder provider comes from the config or the shared default. The config's
        // configurator then edits the builder in place before the cookie jar is attached.
        ConfigValueProvider<OkHttpClient.Builder> httpClientProvider =
                (config.getHttpClientBuilderProvider() != null)
                        ? config.getHttpClientBuilderProvider()
                        : DEFAULT_HTTP_CLIENT_PROVIDER;
        this.httpClientBuilder = httpClientProvider.provide(reactApplicationContext);
        if (config.getHttpClientBuilderConfigurator() != null) {
            config.getHttpClientBuilderConfigurator().decorate(httpClientBuilder);
        }
        ConfigValueProvider<CookieHandler> cookieHandlerProvider =
                (config.getCookieHandlerProvider() != null)
                        ? config.getCookieHandlerProvider()
                        : DEFAULT_COOKIE_HANDLER;
        // The cookie handler follows the same pattern: a provider is chosen, then its result is
        // decorated.
        cookieHandler = cookieHandlerProvider.provide(reactApplicationContext);
        if (config.getCookieHandlerConfigurator() != null) {
            config.getCookieHandlerConfigurator().decorate(cookieHandler);
        }
        // Set after the builder configurator ran, so this jar replaces any jar that configurator
        // set, and the built client shares cookies with getCookieHandler.
        httpClientBuilder.cookieJar(new JavaNetCookieJar(cookieHandler));
        this.httpClient = httpClientBuilder.build();
    }

    @Override
    @NonNull
    public String getNativeUserAgent() {
        return nativeUserAgent;
    }

    @Override
    public void setNativeUserAgent(@NonNull final String userAgent) {
        this.nativeUserAgent = userAgent;
    }

    @Override
    public boolean isDebug() { return isDebug; }

    @Override
    public void setDebug(boolean isDebug) { this.isDebug = isDebug; }

    @Override
    @NonNull
    public String getWebUserAgent() {
        return webUserAgent;
    }

    @Override
    public void setWebUserAgent(@NonNull final String userAgent) {
        webUserAgent = userAgent;
    }

    @Override @NonNull
    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    @Override @NonNull
    public CookieHandler getCookieHandler() {
        return cookieHandler;
    }

    @Override
    @NonNull
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public void setMetricRecorder(@Nullable final MetricRecorder metricRecorder) {
        this.metricRecorder = metricRecorder;
    }

    @Override
    public MetricRecorder getMetricRecorder() {
        return metricRecorder;
    }


    @Override
    public boolean getUseDeviceLocale() {
        return useDeviceLocale;
    }

    @Override
    public void setUseDeviceLocale(final boolean useDeviceLocale) {
        this.useDeviceLocale = useDeviceLocale;
    }



    /**
     * Replaces any header set already stored under the same prefix.
     */
    @Override
    public void addHeaders(@Nullable final String uri, @Nullable final ReadableMap headers) {
        // A null uri is the empty prefix, so its headers go with every request.
        this.headers.put(uri == null ? "" : uri,HeaderSet.fromReadableMap(headers));
    }

    /**
     * Returns the set for the first stored key that prefixes the URL string, or null when none
     * match. Keys are walked in HashMap order, so when several keys match, which set comes back is
     * not fixed.
     */
    @Override
    @Nullable
    public HeaderSet getHeaders(final URL forUrl) {
        for (final String uriKey : headers.keySet()) {
            if(forUrl.toString().startsWith(uriKey)) {
                return headers.get(uriKey);
            }
        }
        return null;
    }

    /**
     * Requires init, since it reads the React context for SharedPreferences and timing. Only the
     * user agents, the locale flag and the headers are stored.
     */
    @Override
    public void persist() {
        final RecordTime rt = new RecordTime(
                reactApplicationContext
        );
        final String lastTag = rt.start("DefaultConfigStore", "persist");

        final SharedPreferences sp = reactApplicationContext.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        final SharedPreferences.Editor e = sp.edit();
        e.putString("nativeUserAgent", this.nativeUserAgent);
        e.putString("webUserAgent", this.webUserAgent);
        e.putBoolean("useDeviceLocale", this.useDeviceLocale);
        final JSONObject jo = new JSONObject();
        if(headers!=null) {
            try {
                for (final String uriKey : headers.keySet()) {
                    final JSONArray ja = headers.get(uriKey).toJSONArray();
                    jo.put(uriKey, ja);
                }
                // Each set is stored as a JSON array under its prefix. The editor's changes, the
                // user agents included, are committed by this single apply, so a JSONException
                // leaves all of them unwritten.
                e.putString("headers", jo.toString());
                e.apply();
            } catch (final JSONException ex) {
                Log.e("UIToolkitReact", "", ex);
            }
        }

        rt.stop(lastTag);
    }

    /**
     * Takes any Context, so it can run before init. It replaces the header map even when nothing
     * is persisted.
     */
    public void restoreFromPersisted(final Context context) {
        headers = new HashMap<>();
        final SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);

        // The native user agent key serves as the marker that persist has run.
        if (!sp.contains("nativeUserAgent")) {
            Log.d("UIToolkitReact", "no persisted state to restore in restoreFromPersisted");
        } else {
            setNativeUserAgent(sp.getString(   "nativeUserAgent", ""));
            setWebUserAgent(sp.getString(   "webUserAgent", ""));
            setUseDeviceLocale(sp.getBoolean(   "useDeviceLocale", false));
            try {
                final String jsonStr = sp.getString("headers","");
                // Parse errors are logged; sets loaded before the failing key stay in the map.
                loadIntoUrlKeyedHeaderSet(
                        headers,
                        jsonStr
                );
            } catch (final JSONException e) {
                Log.e("UIToolkitReact", "Error in restoring config", e);
            }
        }
    }

    /**
     * Adds headers in this order: User-Agent, then Accept-Language when device locale is on, then
     * every header set whose prefix starts forUri, then the cookie string. Unlike getHeaders,
     * every prefix that matches is applied, not just the first.
     */
    @Override
    public void decorateRequestBuilder(final Request.Builder rb, final String forUri) {
        rb.addHeader("User-Agent", getNativeUserAgent());
        // Produces a tag such as "en-US" from the default locale, or "en" with an empty country.
        if(getUseDeviceLocale())
            rb.addHeader("Accept-Language",  Locale.getDefault().getLanguage()
                    + (Locale.getDefault().getCountry().isEmpty() ? "" : "-" + Locale.getDefault().getCountry()));
        for(final String uri : headers.keySet()) {
            if(forUri.startsWith(uri)) headers.get(uri).decorateBuilder(rb);
        }

        // Cookies come from the WebView CookieManager, not from getCookieHandler; no Cookie header
        // is added when it holds none for forUri.
        final CookieManager cm = CookieManager.getInstance();
        final String cookieVal = cm.getCookie(forUri);
        if(cookieVal != null) {
            rb.addHeader("Cookie", cookieVal);
        }
    }

    /**
     * Expects a JSON object mapping each prefix to an array accepted by HeaderSet.fromJSONArray,
     * as persist writes it; each entry overwrites any set under the same key in map.
     */
    private static void loadIntoUrlKeyedHeaderSet(final HashMap<String,HeaderSet> map, final String jsonStr) throws JSONException {
        final JSONObject o = new JSONObject(jsonStr);
        final Iterator<String> it = o.keys();
        while(it.hasNext()) {
            final String url = it.next();
            final JSONArray theseHeaders = o.getJSONArray(url);
            final HeaderSet hs = HeaderSet.fromJSONArray(theseHeaders);
            map.put(url, hs);
        }
    }

    /**
     * Changes the flag only in this store; the config it was built from keeps its own value.
     */
    @Override
    public void setUseOfflineCacheWhenOnline(final boolean useOfflineCacheWhenOnline) {
        this.useOfflineCacheWhenOnline = useOfflineCacheWhenOnline;
    }
    @Override
    public boolean useOfflineCacheWhenOnline() { return this.useOfflineCacheWhenOnline; }
}
