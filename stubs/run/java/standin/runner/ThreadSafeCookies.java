// Run support (not a test): Robolectric's cookie store is a plain list, while the app's workers
// read and write cookies from several threads at once, as a device's CookieManager allows. This
// installs a store that takes one call at a time.
package standin.runner;

import android.webkit.RoboCookieManager;

import org.robolectric.shadows.ShadowCookieManager;

import java.lang.reflect.Field;

public final class ThreadSafeCookies extends RoboCookieManager {

    /**
     * Makes CookieManager.getInstance() answer with a thread-safe store for the current test.
     */
    public static void install() throws ReflectiveOperationException {
        Field instance = ShadowCookieManager.class.getDeclaredField("cookieManager");
        instance.setAccessible(true);
        instance.set(null, new ThreadSafeCookies());
    }

    @Override
    public synchronized void setCookie(String url, String value) {
        super.setCookie(url, value);
    }

    @Override
    public synchronized String getCookie(String url) {
        return super.getCookie(url);
    }

    @Override
    public synchronized void removeAllCookie() {
        super.removeAllCookie();
    }

    @Override
    public synchronized void removeExpiredCookie() {
        super.removeExpiredCookie();
    }

    @Override
    public synchronized void removeSessionCookie() {
        super.removeSessionCookie();
    }
}
