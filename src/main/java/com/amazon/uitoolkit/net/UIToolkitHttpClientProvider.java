/*
 * Builds an OkHttpClient.Builder for React's HTTP calls from the application's manifest meta-data.
 * It can set a disk cache sized in megabytes, a connect timeout and a read timeout in seconds. A
 * missing or non-positive value leaves OkHttp's default for that setting. Any exception while
 * reading the meta-data is logged, and the builder is returned with whatever was applied before
 * the failure.
 */
package com.amazon.uitoolkit.net;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.amazon.uitoolkit.config.ConfigValueProvider;
import com.amazon.uitoolkit.logging.LogTags;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Generates an okhttp3 client builder.
 * This allows us to specifically configure the client that makes the HTTP calls for React
 */
public class UIToolkitHttpClientProvider implements ConfigValueProvider<OkHttpClient.Builder> {
  /**
   * These keys are read with Bundle.getInt, which yields 0 for an absent key, so omitting one
   * turns that setting off.
   */
  public static final String UITOOLKIT_CACHE_SIZE_KEY = "uitoolkit.cache.size";
  public static final String UITOOLKIT_CONNECT_TIMEOUT_KEY = "uitoolkit.connect-timeout";
  public static final String UITOOLKIT_READ_TIMEOUT_KEY = "uitoolkit.read-timeout";

  @Override
  public OkHttpClient.Builder provide(ReactApplicationContext reactApplicationContext) {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    try {
      Bundle metadata = reactApplicationContext.getPackageManager()
          .getApplicationInfo(reactApplicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;

      if (metadata != null) {
        // A missing key gives 0 here and lands in the "cache is off" branch, the same as an
        // explicit 0.
        int cachedSizeMb = metadata.getInt(UITOOLKIT_CACHE_SIZE_KEY);
        if (cachedSizeMb > 0) {
          // The long literal keeps the product in long arithmetic. For example, 50 gives 50 * 1024
          // * 1024 = 52,428,800 bytes, and values above 2047 MB do not overflow as they would with
          // int.
          long cacheSizeBytes = cachedSizeMb * 1024L * 1024;
          File uitCacheDir = new File(reactApplicationContext.getCacheDir(), "uitcache");
          // First choice is cacheDir/uitcache; if it neither exists nor can be created,
          // filesDir/uitcache is tried next.
          if (!uitCacheDir.exists() && !uitCacheDir.mkdir()) {
            Log.e(LogTags.UITOOLKIT_RCT, "couldn't make dir " + uitCacheDir.getAbsolutePath() + " trying internal dir");
            File internalDirCheck = reactApplicationContext.getFilesDir();
            uitCacheDir = new File(internalDirCheck, "uitcache");

            if (!uitCacheDir.exists() && !uitCacheDir.mkdir()) {
              Log.e(LogTags.UITOOLKIT_RCT, "couldn't make dir " + uitCacheDir.getAbsolutePath());
            }
          }
          // The Cache is built on whichever directory uitCacheDir ends with, even when the second
          // mkdir also failed; only a log line records that.
          Cache cache = new Cache(uitCacheDir, cacheSizeBytes);
          clientBuilder.cache(cache);
          Log.d(LogTags.UITOOLKIT_RCT, "Set uit cache size to " + cachedSizeMb + "MB");
        } else {
          Log.w(LogTags.UITOOLKIT_RCT, "Cache is off due to 0 size specified");
        }

        // Both timeouts reuse this variable and follow the same rule: a value of 0 or below keeps
        // OkHttp's default.
        int value = metadata.getInt(UITOOLKIT_CONNECT_TIMEOUT_KEY);
        if (value > 0) {
          clientBuilder.connectTimeout(value, TimeUnit.SECONDS);
          Log.d(LogTags.UITOOLKIT_RCT, "Set connect timeout to " + value + "sec");
        }

        value = metadata.getInt(UITOOLKIT_READ_TIMEOUT_KEY);
        if (value > 0) {
          clientBuilder.readTimeout(value, TimeUnit.SECONDS);
          Log.d(LogTags.UITOOLKIT_RCT, "Set read timeout to " + value + "sec");
        }
      } else {
        Log.w(LogTags.UITOOLKIT_RCT, "This application's UIToolkit HTTP client is NOT fully configured!");
      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.w(LogTags.UITOOLKIT_RCT, "Application not found in package manager! Skipping client configuration.", e);
    } catch (Exception e) {
      Log.w(LogTags.UITOOLKIT_RCT, "Unknown exception occurred while configuring HTTP client", e);
    }

    return clientBuilder;
  }
}
