/*
 * Registers the toolkit's native modules and web view manager with React Native. Both factory
 * methods first call initWithContext. Once per package instance, that call initializes the config
 * store and the route cache, so whichever method the host calls first does the setup.
 * createNativeModules links the route module to a RoutesReceiver whose runnable calls
 * routeCacheWasUpdated, which fires waiting JavaScript callbacks when new routes arrive through
 * the loader's ParseClient. The loader, time manager, HTTP cache module and web view config all
 * share one ConfigStore.
 */
package com.amazon.uitoolkit.reactnative;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.navigation.RoutesReceiver;
import com.amazon.uitoolkit.config.ConfigStore;
import com.amazon.uitoolkit.config.DefaultConfigStore;
import com.amazon.uitoolkit.config.UIToolkitConfig;
import com.amazon.uitoolkit.net.OfflineModeReceiver;
import com.amazon.uitoolkit.offline.OfflinePageCache;
import com.amazon.uitoolkit.reactnative.components.RCTCallbackResultManager;
import com.amazon.uitoolkit.reactnative.components.UITReactWebViewManager;
import com.amazon.uitoolkit.reactnative.components.UIToolkitRecordTimeManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.webview.WebViewConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UIToolkitPackage implements ReactPackage {

  @NonNull private UIToolkitConfig uitConfig;
  @NonNull private ConfigStore config;
  // Guard for initWithContext; the method is synchronized so two factory calls cannot both run the
  // setup.
  private boolean init = false;
  private RouteCache routeCache;

  public UIToolkitPackage(@NonNull UIToolkitConfig uitConfig) {
    this.uitConfig = uitConfig;
    // One config store per package, shared by every module and the web view config built below.
    this.config = new DefaultConfigStore(uitConfig);
  }

  public UIToolkitPackage() {
    this(new UIToolkitConfig());
  }

  private synchronized void initWithContext(ReactApplicationContext reactApplicationContext) {
    if (!init) {
      config.init(reactApplicationContext);
      // Kept so ReactRouteCache reads the same cache that was initialized here.
      routeCache = RouteCache.getInstance(reactApplicationContext);
      routeCache.initialize();
      init = true;
    }
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
    initWithContext(reactApplicationContext);

    final ReactRouteCache routesStore =
        new ReactRouteCache(reactApplicationContext, this.routeCache);
    final OfflinePageCache offlinePageCache = OfflinePageCache.getInstance(reactApplicationContext);

    // Connects route updates to JavaScript: when the receiver runs this runnable, routesStore
    // invokes and clears its pending callbacks.
    RoutesReceiver routesReceiver =
        new RoutesReceiver(
            new Runnable() {
              @Override
              public void run() {
                routesStore.routeCacheWasUpdated();
              }
            });

    OfflineModeReceiver offlineModeReceiver = new OfflineModeReceiver(offlinePageCache);

    UIToolkitLoader uiToolkitLoader =
        new UIToolkitLoader(
            config, reactApplicationContext, routesReceiver, offlineModeReceiver);
    RCTCallbackResultManager callbackResultManager = new RCTCallbackResultManager(reactApplicationContext);

    UIToolkitRecordTimeManager timeManager = new UIToolkitRecordTimeManager(reactApplicationContext, config, uitConfig);
    // Uses the config store's HTTP client, so the cache it clears is the one behind the toolkit's
    // requests.
    UIToolkitHttpCacheModule uiToolkitHttpCacheModule =
        new UIToolkitHttpCacheModule(reactApplicationContext, config.getHttpClient());

    return Arrays.asList(
        uiToolkitLoader, routesStore, callbackResultManager, timeManager, uiToolkitHttpCacheModule);
  }

  // No JavaScript modules are declared; the empty list keeps hosts that still call this method
  // working.
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
    // Repeated here because React Native may ask for view managers before native modules.
    initWithContext(reactApplicationContext);
    UITReactWebViewManager viewManager =
        new UITReactWebViewManager(new UIToolkitWebViewConfig(config));
    return Arrays.asList((ViewManager) viewManager);
  }

  /*
  Any shared webview configurations can be here
   */
  private static class UIToolkitWebViewConfig implements WebViewConfig {

    private final ConfigStore config;

    public UIToolkitWebViewConfig(ConfigStore config) {
      this.config = config;
    }

    @Override
    public void configWebView(WebView webview) {
      // setWebContentsDebuggingEnabled is static and affects every WebView in the process. It is
      // only called in debug builds and on KitKat or later, where the method exists.
      if (config.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        WebView.setWebContentsDebuggingEnabled(true);
      }

      // When no web user agent is set, the WebView keeps its default string.
      if (!TextUtils.isEmpty(config.getWebUserAgent())) {
        webview.getSettings().setUserAgentString(config.getWebUserAgent());
      }
      // Runs after the toolkit's own settings, so the store's WebViewConfig can override the user
      // agent set above.
      config.getWebViewConfig().configWebView(webview);
    }
  }
}
