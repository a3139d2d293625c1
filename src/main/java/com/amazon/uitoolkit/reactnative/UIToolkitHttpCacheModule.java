/*
 * Lets JavaScript, and React Native's data cleaner, empty the OkHttp response cache of the client
 * passed in. The cache object is looked up once at construction, and both entry points clear that
 * same object. clearSensitiveData logs an IOException instead of letting it propagate.
 */
package com.amazon.uitoolkit.reactnative;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.common.ModuleDataCleaner;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/** Module that allows for clearing the client's http cache on Android side. */
@SuppressWarnings("unused")
public class UIToolkitHttpCacheModule extends ReactContextBaseJavaModule
    implements ModuleDataCleaner.Cleanable {
  private static final String MODULE_NAME = "UIToolkitHttpCacheModule";
  private final OkHttpClient httpClient;
  private final Cache cache;

  public UIToolkitHttpCacheModule(ReactApplicationContext reactContext, OkHttpClient httpClient) {
    super(reactContext);
    this.httpClient = httpClient;
    // Captured once, so every clear acts on the cache the client held when this module was built.
    this.cache = this.httpClient.cache();
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  public void clearCache() throws IOException {
    cache.evictAll();
    Log.d("UIToolkitReact", "Deleted http cache.");
  }

  @Override
  public void clearSensitiveData() {
    try {
      clearCache();
    } catch (IOException ex) {
      Log.e("UIToolkitReact", "There was an error deleting the http cache", ex);
    }
  }
}
