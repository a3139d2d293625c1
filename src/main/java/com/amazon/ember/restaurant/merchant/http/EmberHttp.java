/*
 * Builds one asynchronous request fluently: init() returns a fresh builder, each setter returns
 * the same object, and makeRequest serializes the body, wraps everything in an anonymous Volley
 * request and adds it to the shared queue. That request reads the builder's fields when Volley
 * calls it, so changing the builder after makeRequest changes the queued request. Each request
 * emits a request metric when it is queued and a success or fail metric when it is delivered, all
 * tagged with metricTag. buildHeaders and emitMetric are static and package-visible so that
 * blocking requests and bundle downloads send the same headers and metrics.
 */
package com.amazon.ember.restaurant.merchant.http;

import android.content.Context;
import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.metrics.DCMDefinitions;
import com.amazon.ember.restaurant.merchant.metrics.MetricEventGenerator;
import com.amazon.ember.restaurant.merchant.metrics.MetricService;
import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.DeviceID;
import com.amazon.ember.restaurant.merchant.util.ThreadUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and queues an asynchronous request to the merchant-mobile service. The response (parsed
 * into the response class) or the error is delivered on the main thread.
 */
public class EmberHttp {
    private static final String DEVICE_SERIAL_HEADER = "x-device-serial";
    private static final String TOKEN_COOKIE = "access-token";
    /**
     * Package-visible so the blocking requests send the same Content-Type.
     */
    static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private String metricTag;
    private String relativePath;
    /**
     * The defaults are a GET whose response is handed over as plain text.
     */
    private int method = Request.Method.GET;
    private Object body;
    /**
     * String.class skips Jackson and delivers the decoded body text as is.
     */
    private Class<?> responseClass = String.class;
    /**
     * Raw so onResponse accepts the Object result; a listener typed differently from responseClass
     * fails with ClassCastException when the response is delivered.
     */
    @SuppressWarnings("rawtypes")
    private Response.Listener listener;
    private Response.ErrorListener errorListener;
    /**
     * When false, only the cookies held in the WebView store are sent and no token is fetched.
     */
    private boolean useNewToken;

    public static EmberHttp init() {
        return new EmberHttp();
    }

    public EmberHttp metricTag(String metricTag) {
        this.metricTag = metricTag;
        return this;
    }

    public EmberHttp relativePath(String relativePath) {
        this.relativePath = relativePath;
        return this;
    }

    public EmberHttp method(int method) {
        this.method = method;
        return this;
    }

    public EmberHttp body(Object body) {
        this.body = body;
        return this;
    }

    public EmberHttp responseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    public EmberHttp listener(Response.Listener<?> listener) {
        this.listener = listener;
        return this;
    }

    public EmberHttp errorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public EmberHttp useNewToken(boolean useNewToken) {
        this.useNewToken = useNewToken;
        return this;
    }

    /**
     * RequestQueueInstance.init must have run before this, or the queue lookup at the end returns
     * null.
     */
    public void makeRequest(Context context) {
        final Context appContext = context.getApplicationContext();
        final String url = MarketplaceManager.INSTANCE.getEMMASEndpoint(appContext) + relativePath;
        final byte[] requestBody;
        try {
            // The body is serialized once, before queuing, so every send of this request reuses
            // the same bytes. A null body means no request body.
            requestBody = body == null ? null : ObjectMapperInstance.getInstance().writeValueAsBytes(body);
        } catch (JsonProcessingException e) {
            ALog.error("Could not serialize the body of " + url, e);
            // A serialization failure queues nothing and emits no request metric; it only reaches
            // the fail metric and the error listener, on the main thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    deliverError(appContext, new VolleyError(e));
                }
            });
            return;
        }

        // Volley gets a null error listener because deliverError is overridden below.
        Request<Object> request = new Request<Object>(method, url, null) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built when Volley sends the request on its own thread, so a token
                // fetch in buildHeaders stays off the main thread.
                return buildHeaders(appContext, url, useNewToken);
            }

            @Override
            public String getBodyContentType() {
                return JSON_CONTENT_TYPE;
            }

            @Override
            public byte[] getBody() {
                return requestBody;
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type response header and is UTF-8 when
                    // the header names none.
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // The mapper ignores unknown properties, so extra fields in the JSON do not
                    // fail the parse.
                    Object result = responseClass == String.class ? text
                            : ObjectMapperInstance.getInstance().readValue(text, responseClass);
                    // No cache entry is given, in line with setShouldCache(false) below.
                    return Response.success(result, null);
                } catch (IOException e) {
                    // Volley routes this ParseError to deliverError, so a bad body counts as a
                    // failed response.
                    return Response.error(new ParseError(e));
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void deliverResponse(Object response) {
                // The success metric is emitted before the listener runs, so it is recorded even
                // if the listener throws.
                emitMetric(appContext, metricTag, DCMDefinitions.PAGE_ACTION_EMBER_HTTP_RESPONSE_SUCCESS);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void deliverError(VolleyError error) {
                // Network, HTTP and parse errors all go through the same private path as
                // serialization errors.
                EmberHttp.this.deliverError(appContext, error);
            }
        };
        request.setShouldCache(false);
        // The request metric is emitted only once the request reaches the queue.
        emitMetric(appContext, metricTag, DCMDefinitions.PAGE_ACTION_EMBER_HTTP_REQUEST);
        RequestQueueInstance.getInstance().add(request);
    }

    /**
     * The shared failure path: the fail metric first, then the optional error listener.
     */
    private void deliverError(Context context, VolleyError error) {
        emitMetric(context, metricTag, DCMDefinitions.PAGE_ACTION_EMBER_HTTP_RESPONSE_FAIL);
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * Records the EmberHTTP metric of a request step; the page type is the request's metric tag.
     */
    static void emitMetric(Context context, String metricTag, String pageAction) {
        MetricService.getInstance(context).emitCompoundMetric(
                MetricEventGenerator.generateEmberHTTPDCMEvent(metricTag, pageAction), pageAction);
    }

    /**
     * The headers of every app request: the device serial, JSON, and the cookies the WebView
     * cookie store holds for the URL; with useToken a valid access token (fetched first when
     * needed, so never on the main thread) replaces any older access-token cookie.
     */
    public static Map<String, String> buildHeaders(Context context, String url, boolean useToken) {
        // Each call returns a new map, so callers may change it freely.
        Map<String, String> headers = new HashMap<>();
        headers.put(DEVICE_SERIAL_HEADER, DeviceID.getUUId(context));
        headers.put("Accept", "application/json");
        // This is null when the store holds no cookies for the URL.
        String cookies = CookieManager.getInstance().getCookie(url);
        // If the token fetch throws, the error is logged and the request goes out with the stored
        // cookies only.
        if (useToken && TokenWorker.getInstance() != null) {
            try {
                cookies = withToken(cookies, TokenWorker.getInstance().getValidToken());
            } catch (Exception e) {
                ALog.warn("Could not get a token for " + url, e);
            }
        }
        // With no stored cookies and no token, no Cookie header is sent.
        if (cookies != null) {
            headers.put("Cookie", cookies);
        }
        return headers;
    }

    /**
     * Drops empty pairs and any old access-token pair, then appends the new token last. For
     * example, "a=1; access-token=old; b=2" with token T gives "a=1; b=2; access-token=T", and
     * null cookies give "access-token=T".
     */
    private static String withToken(String cookies, String token) {
        StringBuilder result = new StringBuilder();
        if (cookies != null) {
            for (String pair : cookies.split(";")) {
                pair = pair.trim();
                if (!pair.isEmpty() && !pair.startsWith(TOKEN_COOKIE + "=")) {
                    result.append(pair).append("; ");
                }
            }
        }
        return result.append(TOKEN_COOKIE).append('=').append(token).toString();
    }
}
