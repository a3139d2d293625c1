/*
 * Writes a fixed set of name=value cookies for one URL into the given CookieManager and then syncs
 * them. The public method builds the cookies from application info, from an optional token held by
 * the TokenWorker singleton, and from a platform string made by the private helper. Run it before
 * the web view loads that URL, so the requests carry these cookies.
 */
package com.amazon.ember.restaurant.merchant.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.amazon.ember.restaurant.merchant.scheduler.workers.TokenWorker;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.ApplicationInfoHelper;

public class CookieUtils {
    private static final String COOKIE_NAME_MAPP_ID = "amazon_local_merchant_mobile_application";
    private static final String COOKIE_VALUE_IS_MOBILE_WEBVIEW = "amazon_local_mobile_application";
    private static final String COOKIE_APP_VERSION = "restaurants_merchant_app_version";
    private static final String COOKIE_TOKEN = "access-token";
    private static final String COOKIE_PLATFORM = "device-platform";

    public static void setCookiesForRMWA(Context context, String url,
            CookieManager cookieManager) {

        // Cookie acceptance is switched on before any cookie is written below.
        cookieManager.setAcceptCookie(true);

        // Set the identification values as cookies
        final String mAPPIdCookie = COOKIE_NAME_MAPP_ID + "="
                + ApplicationInfoHelper.getApplicationId(context);
        cookieManager.setCookie(url, mAPPIdCookie);

        // Mark the requests as coming from the mobile web view
        final String mAPPWebViewCookie = COOKIE_VALUE_IS_MOBILE_WEBVIEW + "=true";
        cookieManager.setCookie(url, mAPPWebViewCookie);

        // Set cookie to contain the version number of the application
        final String mAPPVersionCookie = COOKIE_APP_VERSION + "="
                + ApplicationInfoHelper.getApplicationVersionName(context);
        cookieManager.setCookie(url, mAPPVersionCookie);

        TokenWorker tokenWorker = TokenWorker.getInstance();
        // The token cookie is written only when the singleton exists and holds a non-empty token;
        // otherwise the page still gets every other cookie, and the missing token is only logged.
        if(tokenWorker != null && !TextUtils.isEmpty(tokenWorker.getToken())){
            final String mTokenCookie = COOKIE_TOKEN + "="
                    + tokenWorker.getToken();
            cookieManager.setCookie(url, mTokenCookie);
        } else {
            ALog.warn("Could not set token cookie due to it not being available yet");
        }

        final String mPlatformCookie = COOKIE_PLATFORM + "="
                + buildPlatformCookieValue(context);
        cookieManager.setCookie(url, mPlatformCookie);

        // Syncs the cookies just set through the legacy CookieSyncManager, creating its instance
        // from the given context.
        CookieSyncManager.createInstance(context).sync();
    }

    private static String buildPlatformCookieValue(Context context) {
        String name = ApplicationInfoHelper.getDevicePlatformString(context);
        // Spaces become '|', so for example 'A B C' becomes 'A|B|C'; replaceAll treats its first
        // argument as a regex, and the backslash in the replacement makes the pipe literal.
        return name.replaceAll(" ", "\\|");
    }
}
