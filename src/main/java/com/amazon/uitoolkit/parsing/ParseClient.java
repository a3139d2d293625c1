/*
 * Loads a UI toolkit page from a stored offline copy or over HTTP with OkHttp, and streams the
 * JSON into ParseEvents callbacks. get picks the source: when the device is offline, or when the
 * config prefers the cache while online, getOfflinePage tries the stored file; otherwise the
 * request from getRequestBuilder is enqueued and ParseResponseCallback handles the reply. Both
 * paths pass the stream to parse, which picks the block-array reader or the target-object reader
 * and signals completed() after a full read. Network, HTTP status and parse failures are mapped to
 * ErrorCode values and sent through onError, and connect failures and timeouts fall back to the
 * offline copy.
 */
package com.amazon.uitoolkit.parsing;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.AndroidUIToolkitContracts.navigation.RouteCache;
import com.amazon.AndroidUIToolkitContracts.parser.TypedReceiver;
import com.amazon.AndroidUIToolkitContracts.serialization.MapValue;
import com.amazon.uitoolkit.config.ConfigStore;
import com.amazon.uitoolkit.logging.ErrorCode;
import com.amazon.uitoolkit.logging.ErrorModel;
import com.amazon.uitoolkit.net.OfflineModeReceiver;
import com.amazon.uitoolkit.offline.OfflineDirectoryManager;
import com.amazon.uitoolkit.offline.OfflineModeDatabaseHelper;
import com.amazon.uitoolkit.offline.OfflineModeUtils;
import com.amazon.uitoolkit.reactnative.stuctures.HeaderSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ParseClient {
    /**
     * Sent as the Accept header on every request built by getRequestBuilder, and copied into the
     * curl text.
     */
    public static final String ACCEPT_HEADER = "application/vnd+amazon.uitoolkit+json; rd=1; fl=1; ns=1";

    /**
     * Static, so it applies to every instance; when true, getRequestBuilder appends the URL to the
     * curl text and logs it at verbose level.
     */
    public static boolean emitCurlCommand = false;
    private final TypedReceiver<MapValue> routesReceiver;
    private final ConfigStore configStore;
    private final OkHttpClient client;
    /**
     * Its etag becomes the "routes:" part of the x-cache-keys header.
     */
    private final RouteCache routeCache;
    @NonNull
    private final Context context;
    /**
     * One builder per instance, shared across calls; get replaces it with a fresh "curl " prefix
     * before each network request is enqueued.
     */
    private StringBuilder curlCommand;

    public ParseClient(@NonNull ConfigStore configStore, @NonNull OkHttpClient client, @NonNull RouteCache routeCache,
                       @NonNull TypedReceiver<MapValue> routesReceiver, @NonNull Context context) {
        this.configStore = configStore;
        this.client = client;
        this.routeCache = routeCache;
        this.routesReceiver = routesReceiver;
        this.context = context;
        this.curlCommand = new StringBuilder();
    }

    /** Main Get method for first library request
     */

    public void get(@NonNull ParseEvents parseEvents, @NonNull URL url, boolean isTargetQuery, @NonNull OfflineModeReceiver offlineModeReceiver) {
        // The request is built before the online check, so headers are assembled and the curl text
        // may be logged even when an offline copy ends up being used.
        Request.Builder builder = getRequestBuilder(url, offlineModeReceiver.getOfflinePageCache().getEtag());
        Request request = builder.build();
        Log.i("UIToolkitReact", "UIT Native Client beginning render of " + url);
        // With no connection the stored page is the only source. If getOfflinePage failed while
        // parsing, it has already reported its own error, so a second onError follows here.
        if(!OfflineModeUtils.isOnline(context)){
           if(!getOfflinePage (parseEvents, url, isTargetQuery, offlineModeReceiver, routesReceiver, context)) {
               parseEvents.onError(new ErrorModel(ParseClient.class, ErrorCode.CONNECT_EXCEPTION));
           }
        } else {
            // Prefers a stored, unexpired copy even when online, and goes to the network only when
            // no copy was used.
            if (configStore.useOfflineCacheWhenOnline()) {
                if (getOfflinePage(parseEvents, url, isTargetQuery, offlineModeReceiver, routesReceiver, context)){
                    return;
                } else {
                    curlCommand = new StringBuilder();
                    curlCommand.append("curl ");
                    // enqueue is asynchronous, so network events reach ParseEvents on an OkHttp
                    // dispatcher thread, while the offline path delivers them on the calling
                    // thread.
                    client.newCall(request).enqueue(new ParseResponseCallback(parseEvents, routesReceiver, offlineModeReceiver, isTargetQuery, context));
                }

            } else {
                curlCommand = new StringBuilder();
                curlCommand.append("curl ");
                client.newCall(request).enqueue(new ParseResponseCallback(parseEvents, routesReceiver, offlineModeReceiver, isTargetQuery, context));
            }
        }
    }

    private Request.Builder getRequestBuilder(URL url, String offlineEtag) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Accept", ACCEPT_HEADER)
                .addHeader("User-Agent", configStore.getNativeUserAgent());

        //CURL COMMAND CREATOR
        curlCommand.append(" -H \"Accept: " + ACCEPT_HEADER + "\"");
        curlCommand.append(" -H \"User-Agent: " + configStore.getNativeUserAgent() + "\"");

        if(configStore.getUseDeviceLocale()){
            // Sends a tag such as "en-US", or "en" when the default locale has no country.
            String country = Locale.getDefault().getCountry();
            String language = Locale.getDefault().getLanguage() + (country.isEmpty() ? "" : "-" + country);
            Log.d("AndroidUIToolkit", "getUseDeviceLocale is set to true, sending " + language);
            builder.addHeader("Accept-Language", language);
        }

        // Decorate with any headers attached to the URL
        HeaderSet headers = configStore.getHeaders(url);
        if(headers != null){
            headers.decorateBuilder(builder, curlCommand);
        }

        // x-cache-keys joins the two etags. For example, a routes etag "r1" and an offline etag
        // "o2" give "routes:r1|offline:o2", and only "o2" gives "offline:o2".
        String routeEtag = routeCache.getEtag();
        String cacheKeysValue = "";

        if (!TextUtils.isEmpty(routeEtag)) {
            cacheKeysValue = "routes:" + routeEtag;
        }

        if (!TextUtils.isEmpty(offlineEtag)) {
            // Add separator only if cacheKeysValue already contains an entry
            cacheKeysValue += (!cacheKeysValue.isEmpty() ? "|" : "");
            cacheKeysValue += "offline:" + offlineEtag;
        }

        // With neither etag the header is left out entirely rather than sent empty.
        if (!cacheKeysValue.isEmpty()) { // If a routes or offline etag was found, adjust Builder
            builder.addHeader("x-cache-keys", cacheKeysValue);
            curlCommand.append(" -H \"x-cache-keys: " + cacheKeysValue + "\"");
        } else {
            Log.d("UIToolkitReact", "Not sending x-cache-keys since no etag found in RouteCache or OfflinePageCache");
        }

        if(emitCurlCommand){
            curlCommand.append(" \"" + url.toString() + "\"");
            Log.v("UIToolkitReact", "**** CURL COMMAND BELOW ***");
            Log.v("UIToolkitReact", curlCommand.toString());
        }
        return builder;
    }

    /**
     * isTargetQuery false expects a top-level array of blocks; true expects one object keyed by
     * target id. completed() is reached only when the reader returns without throwing, and
     * exceptions go back to the caller, which maps them to error codes.
     */
    protected static void parse(ParseEvents parseEvents, TypedReceiver<MapValue> routesReceiver, TypedReceiver<MapValue> offlineModeReceiver, boolean isTargetQuery, InputStream stream) throws IOException {
      if(!isTargetQuery) {
            JsonParserLight.readArray(stream, new UIToolkitResponseArrayReader(parseEvents, routesReceiver, offlineModeReceiver));
        } else {
            JsonParserLight.readObject(stream, new UIToolkitTargetResponseObjectReader(parseEvents));
        }

        parseEvents.completed();
    }

    /**
     * Returns true only when the stored file exists, is not expired, and was parsed to the end.
     * The file path and the expiry lookup both use the URL string after deleteIntrospection. On a
     * parse or read failure it reports onError and still returns false, and any events already
     * sent before the failure stay sent.
     */
    protected static boolean getOfflinePage(@NonNull ParseEvents parseEvents, @NonNull URL url, boolean isTargetQuery, @NonNull OfflineModeReceiver offlineModeReceiver, @NonNull TypedReceiver<MapValue> routesReceiver, @NonNull Context context) {
        OfflineDirectoryManager odm = new OfflineDirectoryManager(context);
        String page = OfflineDirectoryManager.deleteIntrospection(url.toString());
        String file = odm.getFilePath(true, page);
        File f = new File(file);
        if (f.exists() && !OfflineModeDatabaseHelper.getInstance(context).isPageExpired(page)) {
            Log.d("UIToolkitReactOffline", "Using offline page for url: " + page);
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(f);
                parse(parseEvents, routesReceiver, offlineModeReceiver, isTargetQuery, stream);
                stream.close();

                return true;
            } catch (JsonParserLight.JsonException e) {
                // A parser message containing "<" is classed as EXPECTED_NATIVE_GOT_WEB, and any
                // other parser message as JSON_EXCEPTION.
                if (e.getMessage().contains("<")) {
                    parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.EXPECTED_NATIVE_GOT_WEB));
                } else {
                    parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.JSON_EXCEPTION));
                }

            } catch (IOException e) {
                Log.e("UIToolkitReactOffline", "IOException in parseClient.get()", e);
                // A read failure on the stored file is reported with the same code as a failed
                // connection.
                parseEvents.onError(new ErrorModel(ParseClient.class, ErrorCode.CONNECT_EXCEPTION));
            } finally {
                // Runs after the close in the try block as well; a failure while closing is
                // ignored so it cannot replace the result or error already produced.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        Log.d("UIToolkitReactOffline", "Offline page for url " + page + " did not exist or was expired.");
        return false;
    }

    /**
     * Holds what the asynchronous callbacks need from the original get call. It is a static class,
     * so it keeps no reference to the ParseClient.
     */
    private static class ParseResponseCallback implements Callback {
        private final ParseEvents parseEvents;
        private final TypedReceiver<MapValue> routesReceiver;
        private final OfflineModeReceiver offlineModeReceiver;
        private final boolean isTargetQuery;
        private final Context context;

        public ParseResponseCallback(ParseEvents parseEvents, TypedReceiver<MapValue> routesReceiver, OfflineModeReceiver offlineModeReceiver, boolean isTargetQuery, Context context) {
            this.parseEvents = parseEvents;
            this.routesReceiver = routesReceiver;
            this.offlineModeReceiver = offlineModeReceiver;
            this.isTargetQuery = isTargetQuery;
            this.context = context;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("UIToolkitReact", e.getMessage(), e);
            if (e instanceof UnknownHostException) {
                parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.UNKNOWN_HOST));
            } else if (e instanceof SSLHandshakeException) {
                parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.SSL_ERROR));
            } else if (e instanceof ConnectException || e instanceof SocketTimeoutException) {
                // Turns the OkHttp HttpUrl back into a java.net.URL, so the stored-page lookup
                // uses the same key as in get.
                if(!getOfflinePage (parseEvents, call.request().url().url(), isTargetQuery, offlineModeReceiver, routesReceiver, context)) {
                    parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.CONNECT_EXCEPTION));
                }
            } else {
                parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.NETWORK_GENERAL));
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            if (!response.isSuccessful()) {
                Log.e("UIToolkitReact", "Response was unsuccessful with code " + response.code());
                // For example, 503 gives ERROR_RESPONSE_500, 404 gives ERROR_RESPONSE_400, and any
                // other unsuccessful code below 400 gives NETWORK_GENERAL.
                if(response.code() >= 500){
                    parseEvents.onError(new ErrorModel(ParseClient.class, response.code(), null, ErrorCode.ERROR_RESPONSE_500));
                }else if(response.code() >= 400) {
                    parseEvents.onError(new ErrorModel(ParseClient.class, response.code(), null, ErrorCode.ERROR_RESPONSE_400));
                }else {
                    parseEvents.onError(new ErrorModel(ParseClient.class, response.code(), null, ErrorCode.NETWORK_GENERAL));
                }
                // The body is not read, so it is closed here to release the connection.
                response.close();
            } else {
                // True only when OkHttp served the reply from its cache without touching the
                // network; after a conditional revalidation both responses are set, so it is
                // false. The value is only logged.
                boolean isResponseCached = response != null && response.cacheResponse() != null
                        && response.networkResponse() == null;
                Log.d("UIToolkitReact", "UIT response was cached: " + isResponseCached + " (TIME)");


                InputStream stream = response.body().byteStream();
                try {
                    parse(parseEvents, routesReceiver, offlineModeReceiver, isTargetQuery, stream);
                } catch (JsonParserLight.JsonException e) {
                    Log.e("UIToolkitReact", e.getMessage(), e);

                    // Parser messages are classed the same way as on the offline path.
                    if (e.getMessage().contains("<")) {
                        parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.EXPECTED_NATIVE_GOT_WEB));
                    } else {
                        parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.JSON_EXCEPTION));
                    }
                } catch (IOException e) {
                    // A connection that drops while the body streams is reported as a network error.
                    Log.e("UIToolkitReact", e.getMessage(), e);
                    parseEvents.onError(new ErrorModel(ParseClient.class, e, ErrorCode.NETWORK_GENERAL));
                } finally {
                    // Closing the body stream also releases the response.
                    stream.close();
                }
            }
        }

    }
}
