/*
 * Checks that TokenWorker fetches a token for this device's serial and stores it as a WebView
 * cookie. It checks that a long-lived token is kept across runs and that a token near its end is
 * replaced on the next run. It also checks that TokenModule hands JS the worker's current token.
 * All steps run in order on the one worker from getInstance(), so each expectation depends on the
 * token the step before left behind.
 */
package com.amazon.ember.restaurant.merchant.scheduler.workers;

import static com.amazon.ember.restaurant.merchant.TestBackend.runWorkPass;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.ui.modules.TokenModule;
import com.facebook.react.bridge.Promise;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TokenWorkerTest {

    @Test
    public void tokenIsFetchedForTheDeviceKeptAndRenewedBeforeItEnds() throws Exception {
        StandInServer server = TestBackend.start();
        server.setDevice(serial(), "Active", "r1");
        runWorkPass();

        TokenWorker worker = TokenWorker.getInstance();
        String token = worker.getToken();
        assertNotNull(token);
        // Every generate request sent so far is checked. The server records each request as JSON,
        // with its body as text, and the body's dsn field must equal this device's serial.
        for (JsonNode request : server.getRequests()) {
            if (request.path("path").asText().equals("/businesses/rest-manager/token/generate")) {
                assertEquals(serial(), new ObjectMapper().readTree(request.path("body").asText()).path("dsn").asText());
            }
        }
        // The token is also written into the WebView cookie store for the server's base URL as
        // access-token, so web content sends it.
        assertTrue(CookieManager.getInstance().getCookie(server.getBaseUrl()).contains("access-token=" + token));

        // An hour-long token is kept by the next run and handed out as valid.
        worker.forceNextRun();
        // forceNextRun makes this call() do its work now instead of waiting for its schedule.
        worker.call();
        assertEquals(token, worker.getValidToken());

        // A token ending within tokenRefreshAtTTLSeconds is renewed on every run.
        server.setTokenTTLSeconds(200);
        // refreshToken fetches at once under the 200-second life, so the forced run that follows
        // sees a token close to its end and replaces it.
        String shortToken = worker.refreshToken();
        assertNotEquals(token, shortToken);
        worker.forceNextRun();
        worker.call();
        assertNotEquals(shortToken, worker.getToken());

        // JS gets a fresh token from the token module.
        final Object[] resolved = {null};
        TestBackend.<TokenModule>nativeModule("TokenModule").refreshToken(new Promise() {
            @Override
            public void resolve(Object value) {
                resolved[0] = value;
            }

            @Override
            public void reject(String message) {
            }

            @Override
            public void reject(String message, Throwable throwable) {
            }
        });
        assertEquals(worker.getToken(), resolved[0]);
    }
}
