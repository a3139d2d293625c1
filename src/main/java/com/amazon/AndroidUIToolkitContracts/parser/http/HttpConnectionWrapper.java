/*
 * Wraps one OkHttp request and its response. Headers and the cache policy are gathered on a
 * per-instance builder, then a GET or POST runs synchronously or is queued, and the code, headers
 * and body are read back afterwards. The client, its disk cache and the cache timings are static:
 * the first constructed instance sets them up from the app's manifest meta-data, and every later
 * instance shares them. Each execute method adds the Accept header, shared headers, user agent and
 * cookies before building the request. When curl emission is on, a matching curl command is logged
 * per request.
 */
package com.amazon.AndroidUIToolkitContracts.parser.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.util.Log;

import com.amazon.AndroidUIToolkit.parser.SharedParseState;
import com.amazon.AndroidUIToolkitContracts.logging.Logs;
import com.amazon.AndroidUIToolkitContracts.parser.TypedRunnable;
import com.amazon.AndroidUIToolkitContracts.timing.RecordTime;
import com.amazon.AndroidUIToolkitContracts.timing.Subtype;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpConnectionWrapper {
  /*
   * This URI is expected in the mime-type in order to correctly understand the UI toolkit json format.
   * Uri begins with application/vnd+amazon.uitoolkit+json and ends with ;ns=1 where 1 is the version
   *  number
   */
  private static final String REQUEST_MIME_TYPE_JSON = "application/vnd+amazon.uitoolkit+json; ns=1";

  /**
   * Accept type used for requests that expect standard json
   */
  public static final String REQUEST_MIME_TYPE_STANDARD_JSON = "application/json";

  /**
   * Header name for the source referrer on GET requests.
   */
  private static final String REFERRER_KEY = "referer";
  /**
   * Shared by all instances; built once, by the first constructor call that finds it null.
   */
  private static OkHttpClient client;
  /**
   * Kept from that first constructor call only. It receives request failures, cache flush errors
   * and setup errors.
   */
  private static TypedRunnable<Throwable> exceptionDispatcher;
  /**
   * Stays null when the configured cache size is 0, which turns flushCache into a no-op that still
   * returns true.
   */
  private static Cache cache = null;
  /**
   * If set through setManifestMetadata before the first client is built, the package manager
   * lookup is skipped. It is volatile so that a value set on one thread is seen by the thread
   * building the client.
   */
  private static volatile Bundle metadata = null;

  /**
   * Null until a request completes; the getters below dereference it.
   */
  private Response response;
  private Request request;
  private boolean noCache;
  /**
   * Collects the curl command for the next request. It is non-null only when curl emission was on
   * at construction.
   */
  private StringBuilder curlCommand = null;
  /**
   * Form data from the last executePost, URL-encoded for the curl log only.
   */
  private String postDataForCurl = null;
  private static int maxAgeMinutes    = 10;
  /**
   * 12 * 60 gives 720 minutes of accepted staleness by default.
   */
  private static int maxStaleMinutes  = 12 * 60;
  /**
   * Size in megabytes; 0 disables both the disk cache and the cache directives in createRequest.
   */
  private static int cacheSizeMb      = 256;

  /**
   * One builder per instance, so every header added through it goes on the request this instance
   * builds.
   */
  private final Request.Builder builder;
  /**
   * Switched on from the 'uitoolkit.emit-curl' meta-data while the first client is built. Because
   * it is static, it then applies to all instances.
   */
  public static boolean emitCurlCommand = false;

  public HttpConnectionWrapper(Context applicationContext, TypedRunnable<Throwable> exceptionDispatcher) {
    new RecordTime(applicationContext);
    this.request    = null;
    this.response   = null;
    this.noCache    = false;

    // Only the first construction builds the client and records the dispatcher; later arguments
    // for these are not used.
    if (client == null) {
      HttpConnectionWrapper.exceptionDispatcher = exceptionDispatcher;
      client = createClient(exceptionDispatcher, applicationContext);
    }

    this.builder = new Request.Builder();

    // Read after the client is built, so a curl flag that this very call set from the meta-data
    // already gives this instance a command buffer.
    if (emitCurlCommand)
    {
      curlCommand   = new StringBuilder();
      curlCommand.append("curl ");
    }

  }

  /**
   * Takes effect only if called before the first wrapper is constructed, because the client and
   * its settings are fixed after that.
   */
  public static void setManifestMetadata(Bundle metaData) {
    HttpConnectionWrapper.metadata = metaData;
  }

  private static OkHttpClient createClient(TypedRunnable<Throwable> exceptionDispatcher,
                                           Context applicationContext) {
    final OkHttpClient client = new OkHttpClient();
    try {
      RecordTime rt = new RecordTime(applicationContext);
      String lastTag = rt.start("HttpConnectionWrapper", Subtype.Initialize);

      // Look up metadata options
      if (metadata == null) {
        // GET_META_DATA is needed for metaData to be filled in. With no meta-data in the manifest
        // it is null, so the getInt below throws the NullPointerException caught further down.
        ApplicationInfo ai = applicationContext.getPackageManager().getApplicationInfo(
            applicationContext.getPackageName(), PackageManager.GET_META_DATA);

        metadata = ai.metaData;
      }
      // An absent key keeps the default size; a size of 0 turns the cache off.
      int value = metadata.getInt("uitoolkit.cache.size", cacheSizeMb);
      // A negative size keeps the default.
      if (value >= 0) {
        cacheSizeMb = value;
      }
      else {
        Log.i("AndroidUIToolkit", "HttpConnectionWrapper cache is off due to 0 size specified");
      }
      // Bundle.getInt returns 0 for an absent key, so these settings change only when the
      // meta-data holds a positive value.
      value = metadata.getInt("uitoolkit.cache.max-age");
      if (value > 0) {
        maxAgeMinutes = value;
      }

      value = metadata.getInt("uitoolkit.cache.max-stale");
      if (value > 0) {
        maxStaleMinutes = value;
      }

      // Timeouts are in seconds; when they are unset, OkHttp's own defaults stay.
      value = metadata.getInt("uitoolkit.connect-timeout");
      if (value > 0) {
        client.setConnectTimeout(value, TimeUnit.SECONDS);
      }
      value = metadata.getInt("uitoolkit.read-timeout");
      if (value > 0) {
        client.setReadTimeout(value, TimeUnit.SECONDS);
      }

      // getBoolean returns false for an absent key. Curl emission is only ever switched on here,
      // never off.
      Boolean shouldEmitCurl = metadata.getBoolean("uitoolkit.emit-curl");
      if (shouldEmitCurl) {
        emitCurlCommand = true;
      }

      rt.stop(lastTag);
    } catch (NullPointerException e) {
      // Both failures skip the remaining settings but still fall through to cache setup with
      // whatever values were read so far.
      exceptionDispatcher.run(e);
    } catch (PackageManager.NameNotFoundException e) {
      exceptionDispatcher.run(e);
    }

    // The long multipliers keep the byte count from overflowing int; for example, the default 256
    // gives 268,435,456 bytes.
    if (cacheSizeMb > 0) {
      File cacheDir = new File(applicationContext.getCacheDir(), "uitcache");
      cache = new Cache(cacheDir, cacheSizeMb * 1024L * 1024L);
      client.setCache(cache);
    }

    return client;
  }

  /**
   * Returns false only when eviction throws, after the error is dispatched.
   */
  public static boolean flushCache() {
    boolean flushed = false;

    try {
      if (cache != null) {
        Logs.d(HttpConnectionWrapper.class, "Flushing " + cache.getSize() + " items from cache");
        cache.evictAll();
      }
      flushed = true;
    } catch(IOException e) {
      exceptionDispatcher.run(e);
    }

    return flushed;
  }

  public HttpConnectionWrapper setRequestProperty(String key, String value) {
    // addHeader appends, so a repeated key sends several values rather than replacing the earlier
    // one.
    builder.addHeader(key, value);
    return this;
  }

  /**
   * Has an effect only if called before executeGet or executeGetAsync, because createRequest reads
   * the flag when it chooses cache directives.
   */
  public HttpConnectionWrapper noCache() {
    noCache = true;
    return this;
  }

  /**
   * Blocks until the response arrives and stores it for the getters. Headers and the referrer are
   * added before the request is built from the builder.
   */
  public HttpConnectionWrapper executeGet(URL url, URL sourceReferrer) throws IOException {
    addHeaders(true);
    addReferrerIfPresent(sourceReferrer);
    request = createRequest(url);
    response  = client.newCall(request).execute();
    return this;
  }

  /**
   * A null referrer adds nothing.
   */
  protected void addReferrerIfPresent(final URL sourceReferrer) {
    if (sourceReferrer != null) {
      setRequestProperty(REFERRER_KEY, sourceReferrer.toString());
      if (emitCurlCommand) {
        curlCommand.append(" -H \"" + REFERRER_KEY + ": " + sourceReferrer.toString() + "\"");
      }
    }
  }

  /**
   * Returns at once. On success the response is stored before the callback runs on OkHttp's worker
   * thread. On failure the exception goes to the shared dispatcher and the callback is not run.
   */
  public HttpConnectionWrapper executeGetAsync(URL url, URL sourceReferrer, final Runnable callback) {
    addHeaders(true);
    addReferrerIfPresent(sourceReferrer);

    request = createRequest(url);
    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            exceptionDispatcher.run(e);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            HttpConnectionWrapper.this.response = response;
            callback.run();
        }
    });

    return this;
  }

  /**
   * Uses the standard JSON Accept type, with no referrer and no cache directives. The callback
   * runs for any status code.
   */
  public HttpConnectionWrapper executePostAsync(URL url, RequestBody body, final Runnable callback) {
    addHeaders(false);
    request = createPostRequest(url, body);
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
          exceptionDispatcher.run(e);
      }

      @Override
      public void onResponse(Response response) throws IOException {
          HttpConnectionWrapper.this.response = response;
          // Only the log level depends on the code: 204 logs at debug, while 404 or 500 logs as an
          // error.
          if (response.code() >= 200 && response.code() < 300)
          {
            Logs.d(getClass(), "Got response "+response.code()+" from executePostAsync");
          }
          else {
            Logs.a(getClass(), "ERROR!  Got response "+response.code()+" from executePostAsync");
          }

          callback.run();
      }
    });

    return this;

  }

  /**
   * Sends the map as a form-encoded POST and passes the caller's OkHttp callback straight to the
   * call, so this method does not set the response field.
   */
  public HttpConnectionWrapper executePost(URL url, Map<String, String> names, Callback callback) {
    addHeaders(false);

    FormEncodingBuilder formEncodingBuilder =   new FormEncodingBuilder();
    StringBuilder postContentBuilder = new StringBuilder();

    for (String name : names.keySet()) {
      try {
        // The encoded copy feeds only the curl log. For example, {q: "a b"} gives "q=a+b&",
        // trailing separator included; the form builder gets the raw value.
        if (emitCurlCommand) {
          String postParameterValue = names.get(name);
          String encodedParameterValue = URLEncoder.encode(postParameterValue, "UTF8");
          postContentBuilder.append(name + "=" + encodedParameterValue + "&");
        }
      } catch (UnsupportedEncodingException uee) {
        Logs.a(getClass(), "Did not like UTF8 encoding");
      }
      formEncodingBuilder.add(name, names.get(name));
    }

    // Set before createPostRequest, which reads it for the curl line.
    postDataForCurl = postContentBuilder.toString();

    RequestBody body = formEncodingBuilder.build();
    request = createPostRequest(url, body);
    client.newCall(request).enqueue(callback);

    return this;
  }

  /**
   * These getters need a completed request, because response is null before one.
   */
  public int getResponseCode() {
    return response.code();
  }

  public String getResponseMessage() {
    return response.message();
  }

  /**
   * OkHttp's string() reads the whole body and consumes it, so the body can be read only once. A
   * read failure yields an empty string.
   */
  public String getResponseBody() {
    String result = "";
    
    try {
      result = response.body().string();
    } catch(IOException e) {
      Log.v("AndroidUIToolkit", "Failed to read the body of the response.");
    }
    
    return result;
  }

  public String getHeaderField(String key) {
    return response.header(key);
  }

  /**
   * True only for a response served entirely from the cache; a response revalidated over the
   * network also has a network response and gives false.
   */
  public boolean isCachedResponse() {
    return response != null && response.cacheResponse() != null && response.networkResponse() == null;
  }

  /*
   * TODO:  Should we be returning the error stream?
   */
  public InputStream getInputStream() throws IOException {
    return response.body().byteStream();
  }

  /**
   * Closes the response body to release it; with no response yet it only logs.
   */
  public void disconnect() throws IOException {
    if (response != null) {
      response.body().close();
    } else {
      Logs.d(getClass(), "disconnect called but response is null so we can't close the response.body()");
    }
  }

  // ===================== Private =================

  private Request createRequest(URL url) {
    // Without noCache and with a cache, the request allows a maximum age of maxAgeMinutes and
    // accepts staleness up to maxStaleMinutes (10 and 720 by default). Otherwise it asks the cache
    // to revalidate with the server.
    CacheControl.Builder cacheControl = new CacheControl.Builder();

    if (!noCache && cacheSizeMb > 0) {
      cacheControl
          .maxAge(maxAgeMinutes, TimeUnit.MINUTES)
          .maxStale(maxStaleMinutes, TimeUnit.MINUTES)
      ;
    } else {
      cacheControl.noCache();
    }

    // The built command is logged, then the buffer is replaced for the next request.
    if (emitCurlCommand)
    {
      curlCommand.append(" \"" + url.toString() + "\"");
      Log.v("AndroidUIToolkit", curlCommand.toString());
      curlCommand = new StringBuilder();
    }

    return builder
        .cacheControl(cacheControl.build())
        .url(url)
        .build();
  }

  private Request createPostRequest(URL url, RequestBody body) {
    if (emitCurlCommand)
    {
      curlCommand.append(" -X POST -d '" + postDataForCurl + "'");
      curlCommand.append(" \"" + url.toString() + "\"");
      Log.v("AndroidUIToolkit", curlCommand.toString());
      curlCommand = new StringBuilder();
    }

    // OkHttp's post needs a body, so a null body becomes an empty one with no media type.
    RequestBody requestBody = body;
    if (body == null) {
      requestBody = RequestBody.create(null, "");
    }

    return builder
        .url(url)
        .post(requestBody)
        .build();
  }

  /**
   * If you are fetching a URL and want to receive the custom json format, add this
   * request property key
   */
  protected void addCustomTypeHeader() {
    setRequestProperty("Accept", REQUEST_MIME_TYPE_JSON);

    if (emitCurlCommand) {
      curlCommand.append(" -H \"Accept: "+ REQUEST_MIME_TYPE_JSON +"\"");
    }
  }

  protected void addStandardTypeHeader() {
    setRequestProperty("Accept", REQUEST_MIME_TYPE_STANDARD_JSON);

    if (emitCurlCommand) {
      curlCommand.append(" -H \"Accept: "+ REQUEST_MIME_TYPE_STANDARD_JSON +"\"");
    }
  }

  /**
   * true selects the toolkit's custom JSON Accept type, which GETs use; false selects plain JSON,
   * which POSTs use. Shared headers, then the user agent, then cookies from SharedParseState
   * follow in that order.
   */
  protected void addHeaders(boolean addType) {
    if (!addType) {
      addStandardTypeHeader();
    } else {
      addCustomTypeHeader();
    }

    ArrayList<Pair<String, String>> headers = SharedParseState.getInstance().getHeaders();
    if (headers != null && headers.size() > 0) {
      for (Pair<String, String> header : headers) {
        // Null entries in the shared list are skipped.
        if (header != null) {
          setRequestProperty(header.first, header.second);

          if (emitCurlCommand) {
            curlCommand.append(String.format(" -H \"%s:%s\" ", header.first, header.second));
          }
        }
      }
    }

    String userAgent = SharedParseState.getInstance().getUserAgent();
    if (userAgent != null) {
      setRequestProperty("User-Agent", userAgent);
      if (emitCurlCommand) {
        curlCommand.append(" --user-agent '"+userAgent+"'");
      }
    }

    Map<String, String> cookies = SharedParseState.getInstance().getCookies();
    if (cookies != null && cookies.size() > 0) {
      // Cookies are joined into one header as name=value pairs in the map's iteration order. For
      // example, {a=1, b=2} gives "a=1; b=2; " with a trailing separator.
      StringBuilder cookie = new StringBuilder();

      for (Map.Entry<String, String> e : cookies.entrySet()) {
        cookie.append(e.getKey());
        cookie.append('=');
        cookie.append(e.getValue());
        cookie.append("; ");
      }

      setRequestProperty("Cookie", cookie.toString());
      if (emitCurlCommand) {
        curlCommand.append(" --cookie \"" + cookie.toString() + "\"");
      }
    }
  }
}
