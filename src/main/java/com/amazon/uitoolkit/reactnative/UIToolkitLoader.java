/*
 * Bridges JavaScript page loads and network settings to native code. Each load resolves the target
 * string to a URL and, if no base URL is known yet, gives the offline receiver the scheme and
 * authority of that URL. It then builds an emitter that sends parse events to JavaScript as device
 * events, using the given prefix and failure callback, and hands everything to a ParseClient. That
 * client is built once with the config store's HTTP client, the route cache and the routes
 * receiver. The other methods write user agents, cookies, headers and the locale flag into the
 * shared ConfigStore, and persistConfig saves it.
 */
package com.amazon.uitoolkit.reactnative;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.uitoolkit.commons.CookieUtils;
import com.amazon.uitoolkit.config.ConfigStore;
import com.amazon.uitoolkit.net.OfflineModeReceiver;
import com.amazon.uitoolkit.parsing.ParseClient;
import com.amazon.uitoolkit.parsing.ParseEvents;
import com.amazon.uitoolkit.parsing.UIToolkitReactEventsEmitter;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UIToolkitLoader extends ReactContextBaseJavaModule {

  private final ParseClient parseClient;
  private final RouteCache routeCache;
  private final ConfigStore configStore;
  private final OfflineModeReceiver offlineModeReceiver;

  public UIToolkitLoader(
      @NonNull ConfigStore configStore,
      @NonNull ReactApplicationContext reactContext,
      @NonNull TypedReceiver<MapValue> routesReceiver,
      @NonNull OfflineModeReceiver offlineModeReceiver) {

    super(reactContext);
    // Uses the same RouteCache.getInstance lookup as the package, keyed on the React context.
    this.routeCache = RouteCache.getInstance(reactContext);
    this.configStore = configStore;
    this.offlineModeReceiver = offlineModeReceiver;
    // One ParseClient serves every load made through this module.
    this.parseClient =
        new ParseClient(
            configStore,
            configStore.getHttpClient(),
            routeCache,
            routesReceiver,
            getReactApplicationContext());
  }

  @Override
  public String getName() {
    return "UIToolkitLoader";
  }

  @ReactMethod
  public void loadWithToggle(
      @Nullable String target,
      @Nullable String eventPrefix,
      @Nullable Callback failureCb,
      boolean isTargetQuery)
      throws URISyntaxException, IOException {
    // new URI throws URISyntaxException on bad syntax and NullPointerException on a null target.
    // toURL throws IllegalArgumentException for a relative target such as "/home", because it
    // needs an absolute URI.
    URL url = resolve(target);

    // Only a null or empty base URL is replaced, so the first load's host wins and later loads to
    // other hosts leave it unchanged.
    if (offlineModeReceiver.getBaseUrl() == null || offlineModeReceiver.getBaseUrl().isEmpty()) {
      String extractedUrl = extractBaseUrl(url);
      offlineModeReceiver.setBaseUrl(extractedUrl);
    }
    ParseEvents parseEvents =
        new UIToolkitReactEventsEmitter(
            failureCb,
            getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class),
            eventPrefix);
    // isTargetQuery is the only difference between load and loadTarget; both end here.
    parseClient.get(parseEvents, url, isTargetQuery, offlineModeReceiver);
  }

  /** Loads a Url as a target query. */
  @ReactMethod
  public void loadTarget(
      @Nullable String target, @Nullable String eventPrefix, @Nullable Callback failureCb)
      throws URISyntaxException, IOException {
    loadWithToggle(target, eventPrefix, failureCb, true);
  }

  /** Loads a Url without target. See {@link #loadTarget(String, String, Callback)} */
  @ReactMethod
  public void load(
      @Nullable String target, @Nullable String eventPrefix, @Nullable Callback failureCb)
      throws URISyntaxException, IOException {
    loadWithToggle(target, eventPrefix, failureCb, false);
  }

  @ReactMethod
  public void setNativeUserAgent(@Nullable String userAgent) {
    // TextUtils.isEmpty treats null and "" alike, so neither one overwrites the stored value.
    if (!TextUtils.isEmpty(userAgent)) {
      Log.i("UIToolkitReact", "Setting native user agent to " + userAgent);
      configStore.setNativeUserAgent(userAgent);
    } else {
      Log.w(
          "UIToolkitReact", "ReactMethod setNativeUserAgent called with null userAgent");
    }
  }

  @ReactMethod
  public void setWebUserAgent(@Nullable String userAgent) {
    if (!TextUtils.isEmpty(userAgent)) {
      Log.i("UIToolkitReact", "Setting web user agent to " + userAgent);
      configStore.setWebUserAgent(userAgent);
    } else {
      Log.w(
          "UIToolkitReact", "ReactMethod setNativeUserAgent called with null userAgent");
    }
  }

  @ReactMethod
  public void addCookies(@Nullable String uri, @Nullable ReadableMap cookieMap) {
    // A null uri or map is ignored with nothing logged.
    if (uri != null && cookieMap != null) {
      try {
        // Each cookie is collected as a "name=value" string before being handed to the cookie
        // handler.
        List<String> cookies = new ArrayList<>();

        ReadableMapKeySetIterator iterator = cookieMap.keySetIterator();
        while (iterator.hasNextKey()) {
          String name = iterator.nextKey();
          Object value = null;
          // Numbers are read as double, so a value of 1 becomes "1.0". Null, map and array values
          // fall to the default branch.
          switch (cookieMap.getType(name)) {
            case Number:
              value = cookieMap.getDouble(name);
              break;
            case String:
              value = cookieMap.getString(name);
              break;
            case Boolean:
              value = cookieMap.getBoolean(name);
              break;
            default:
              // Skips unsupported types, so value is never null when it reaches toString.
              continue;
          }
          cookies.add(String.format("%s=%s", name, value.toString()));
        }

        CookieHandler cookieHandler = configStore.getCookieHandler();
        // URI.create throws IllegalArgumentException on bad syntax, which the first catch logs.
        // That catch has to come before the general one.
        URI theUri = URI.create(uri);
        CookieUtils.addCookies(cookieHandler, theUri, cookies);
      } catch (IllegalArgumentException argumentException) {
        Log.e(
            "UIToolkitReact",
            "Exception occurred while parsing URI for React Method addCookies",
            argumentException);
      } catch (Exception ex) {
        Log.e(
            "UIToolkitReact", "Unknown exception occurred in addCookies. uri: " + uri, ex);
      }
    }
  }

  @ReactMethod
  public void setUseDeviceLocale(@Nullable boolean useDeviceLocale) {
    configStore.setUseDeviceLocale(useDeviceLocale);
    if (useDeviceLocale) {
      Log.d("UIToolkitReact", "using device locale");
    } else {
      Log.d("UIToolkitReact", "not using device locale");
    }
  }

  @ReactMethod
  public void addHeaders(@Nullable String uri, @Nullable ReadableMap headersMap) {
    // The uri and map are passed on unchecked, so null handling is left to the config store.
    configStore.addHeaders(uri, headersMap);
    Log.d("UIToolkitReact", "called into addHeaders");
  }

  @ReactMethod
  public void persistConfig() {
    configStore.persist();
  }

  // Static so callers can turn a target string into a URL without a module instance. The
  // exceptions are described at the call in loadWithToggle.
  public static URL resolve(String target) throws URISyntaxException, MalformedURLException {
    URI uri = new URI(target);
    return uri.toURL();
  }

  public static String extractBaseUrl(URL url) {
    return url.getProtocol() + "://" + url.getAuthority();
  }
}
