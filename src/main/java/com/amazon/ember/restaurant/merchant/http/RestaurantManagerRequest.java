/*
 * Sends blocking GET and POST requests to the web-app base URL through one stateless shared
 * instance. Both methods go to request. It sends the same headers and metrics as EmberHttp and
 * returns the whole response body as a UTF-8 string. The call blocks for the whole exchange,
 * including any token fetch for the headers.
 */
package com.amazon.ember.restaurant.merchant.http;

import android.content.Context;

import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

/**
 * Blocking requests to the restaurant-manager service on the web-app base URL, made on the
 * caller's (worker) thread.
 */
public class RestaurantManagerRequest {
    private static final RestaurantManagerRequest INSTANCE = new RestaurantManagerRequest();

    public static RestaurantManagerRequest getInstance() {
        return INSTANCE;
    }

    public String get(Context context, String path, String metricTag, boolean useToken) throws IOException {
        return request(context, "GET", path, null, metricTag, useToken);
    }

    public String post(Context context, String path, String jsonBody, String metricTag, boolean useToken)
            throws IOException {
        return request(context, "POST", path, jsonBody, metricTag, useToken);
    }

    /**
     * Returns the response body; a non-2xx status throws IOException("HTTP code").
     */
    private String request(Context context, String method, String path, String jsonBody, String metricTag,
                           boolean useToken) throws IOException {
        Context appContext = context.getApplicationContext();
        String url = MarketplaceManager.INSTANCE.getRMWAEndpoint(appContext) + path;
        // The request metric goes out before the URL is parsed. A malformed URL or a failure to
        // open the connection is thrown before the try below, so no fail metric is emitted for it.
        EmberHttp.emitMetric(appContext, metricTag, DCMDefinitions.PAGE_ACTION_EMBER_HTTP_REQUEST);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : EmberHttp.buildHeaders(appContext, url, useToken).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (jsonBody != null) {
                // The length is the UTF-8 byte count, not the character count; "é" counts as two
                // bytes.
                byte[] body = jsonBody.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", EmberHttp.JSON_CONTENT_TYPE);
                // A fixed length lets the body stream out without buffering and sends a
                // Content-Length header.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 fails the call. A 204 passes with an empty body, while
            // a 304 throws IOException("HTTP 304").
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            String response;
            try (BufferedSource source = Okio.buffer(Okio.source(connection.getInputStream()))) {
                // The body is read to its end; an empty body gives "".
                response = source.readUtf8();
            }
            // Success is recorded only after the whole body has been read.
            EmberHttp.emitMetric(appContext, metricTag, DCMDefinitions.PAGE_ACTION_EMBER_HTTP_RESPONSE_SUCCESS);
            return response;
        } catch (IOException e) {
            // Every IOException inside the try, including the status error above, emits the fail
            // metric once and is rethrown to the caller.
            EmberHttp.emitMetric(appContext, metricTag, DCMDefinitions.PAGE_ACTION_EMBER_HTTP_RESPONSE_FAIL);
            throw e;
        } finally {
            // The connection is disconnected on every path: success, status error and read
            // failure.
            connection.disconnect();
        }
    }
}
