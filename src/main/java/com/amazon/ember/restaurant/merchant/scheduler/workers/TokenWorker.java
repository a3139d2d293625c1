package com.amazon.ember.restaurant.merchant.scheduler.workers;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.configuration.ConfigurationManager;
import com.amazon.ember.restaurant.merchant.http.ObjectMapperInstance;
import com.amazon.ember.restaurant.merchant.http.RestaurantManagerRequest;
import com.amazon.ember.restaurant.merchant.localization.MarketplaceManager;
import com.amazon.ember.restaurant.merchant.scheduler.Worker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.DeviceID;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.ember.restaurant.merchant.util.JSONUtil;
import com.amazon.ember.restaurant.merchant.webview.CookieUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TokenWorker is a worker thread that pulls down the most recent token from the server.
 */
public class TokenWorker extends Worker {

    private static TokenWorker instance;

    private static final String TOKEN_PATH = "/businesses/rest-manager/token/generate";
    private static final String METRIC_TAG = "GenerateToken";

    /**
     * Both values stay 0 until the first successful fetch, which makes shouldRefreshToken and
     * isTokenInvalid report true.
     */
    private long lastTokenFetchedEpochSeconds;
    private long tokenTTLSeconds;
    private String token;
    private static final boolean DONT_USE_TOKEN = false;

    /**
     * Creates an TokenWorker that will refresh the token based on the TTL associated with each token
     *
     * @param context App context for network call.
     */
    public TokenWorker(Context context) {
        super("tokenRefreshMilliseconds", context);
        EmberRestaurantApplication.safeRegister(this);
        // Only the most recently constructed worker is reachable through getInstance; it is null
        // before any is created.
        instance = this;
        lastTokenFetchedEpochSeconds = 0L;
        tokenTTLSeconds = 0L;
        // set token cookies
        CookieUtils.setCookiesForRMWA(context, MarketplaceManager.INSTANCE.getRMWAEndpoint(context), CookieManager.getInstance());
    }

    public static TokenWorker getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }


    /**
     * Fetches synchronously only once the full TTL has run out, so callers may block on the
     * network.
     */
    public String getValidToken() throws IOException, JSONException {
        return isTokenInvalid() ? refreshToken() : token;
    }


    /**
     * Refresh the token when it is due for renewal.
     * @return true if a new token was fetched; false if no refresh was due or it failed
     */
    @Override
    protected Boolean doWork() {
        // The worker's schedule can fire more often than the token needs renewing, so most runs
        // return false without a request.
        if (!shouldRefreshToken()) {
            return false;
        }

        try {
            refreshToken();
        } catch (Exception ex) {
            ALog.error("[TOKEN_UPDATER] Could not fetch token", ex);
            return false;
        }
        return true;
    }

    /**
     * Cookies are set both before the request and after the new token is stored, so the RMWA web
     * view receives the updated token.
     */
    public String refreshToken() throws IOException, JSONException {
        // set token cookies
        CookieUtils.setCookiesForRMWA(mApplicationContext,MarketplaceManager.INSTANCE.getRMWAEndpoint(mApplicationContext), CookieManager.getInstance());

        Bundle tokenBundle = fetchNewToken(mApplicationContext);

        // update local fetched timestamp

        lastTokenFetchedEpochSeconds = getCurrentSeconds();
        // A missing field reads as 0, which keeps the token permanently due for refresh.
        tokenTTLSeconds = tokenBundle.getInt("tokenTTLSeconds");
        token = tokenBundle.getString("accessToken");

        // set updated token onto cookie
        CookieUtils.setCookiesForRMWA(mApplicationContext,MarketplaceManager.INSTANCE.getRMWAEndpoint(mApplicationContext), CookieManager.getInstance());
        return token;
    }

    /**
     * Calculate the refreshTime of the token
     * @return true if the token should be refreshed now
     */
    private boolean shouldRefreshToken() {
        if (lastTokenFetchedEpochSeconds > 0 && tokenTTLSeconds > 0) {
            int refreshAtOffset = ConfigurationManager.getInstance(mApplicationContext).getInt("tokenRefreshAtTTLSeconds");
            // Renews early by the configured offset. For example, if fetched at 1000 with a TTL of
            // 3600 and an offset of 300, a refresh is due from 4300.
            long refreshTime = lastTokenFetchedEpochSeconds + tokenTTLSeconds - refreshAtOffset;
            if (getCurrentSeconds() < refreshTime) {
                return false;
            }
        }

        return true;
    }

    private boolean isTokenInvalid() {
        if (lastTokenFetchedEpochSeconds > 0 && tokenTTLSeconds > 0) {
            long secondsSinceLastTokenFetched = getCurrentSeconds() - lastTokenFetchedEpochSeconds;
            // Unlike shouldRefreshToken, this ignores the early-refresh offset: with the same
            // numbers the token stays valid until 4600.
            if (secondsSinceLastTokenFetched < tokenTTLSeconds) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fetch token.
     *
     * @param context App context for network call.
     * @return Bundle holding the token response.
     */
    private static Bundle fetchNewToken(Context context) throws JSONException, IOException {
        // The request body is serialized from getDsn, giving a single "dsn" field holding the
        // device ID. The call passes DONT_USE_TOKEN because no token exists yet to authenticate
        // it.
        String request = ObjectMapperInstance.getInstance().writeValueAsString(new TokenRequest(context));
        String response = RestaurantManagerRequest.getInstance().post(context, TOKEN_PATH, request, METRIC_TAG, DONT_USE_TOKEN);
        JSONObject tokenResponseJSON = new JSONObject(response);
        return JSONUtil.getBundle(tokenResponseJSON);

    }

    private long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private static final class TokenRequest {
        private final String dsn;

        TokenRequest(Context context) {
            dsn = DeviceID.getUUId(context);
        }

        public String getDsn() {
            return dsn;
        }
    }

}
