package com.amazon.ember.restaurant.merchant.notifications;

import static com.amazon.ember.restaurant.merchant.TestBackend.requestCount;
import static com.amazon.ember.restaurant.merchant.TestBackend.serial;
import static com.amazon.ember.restaurant.merchant.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.amazon.device.messaging.ADM;
import com.amazon.ember.restaurant.merchant.TestBackend;
import com.amazon.ember.restaurant.merchant.util.SharedPreferenceManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    /**
     * Endpoint path used both to count registrations and to find their bodies.
     */
    private static final String REGISTER = "/businesses/merchant-mobile/registerDevice";

    /**
     * Returns the parsed JSON body of the newest request to REGISTER, or throws AssertionError if
     * none was made.
     */
    private static JsonNode lastRegistration(StandInServer server) throws Exception {
        List<? extends JsonNode> requests = server.getRequests();
        // Scans backwards so the latest registration wins; with three registrations, the third one
        // is returned.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path("path").asText().equals(REGISTER)) {
                // The recorded body is JSON text, so it is parsed again into a tree.
                return new ObjectMapper().readTree(requests.get(i).path("body").asText());
            }
        }
        throw new AssertionError("no registration");
    }

    @Test
    public void pushTokensOfBothProvidersReachTheServerOnceEach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestBackend.start();
        while (shadowOf(app).getNextStartedService() != null) {
            // the start the app asked for
        }

        // Fire OS: ADM delivers its id later, through the registration broadcast.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        // With MANUFACTURER set to Amazon, setup takes the ADM path, and the registration id comes
        // back later as a service intent.
        PushRegistrationService.getInstance(app).setupPushMessaging();
        // Idling delivers what setup queued, so the handler's service start can be read next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(ADMMessageHandler.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(ADMMessageHandler.class, registration).create().handleIntent();
        // Registration completes off the test thread, so the count is polled until it reaches 1.
        waitFor("ADM registration", () -> requestCount(server, REGISTER) == 1);
        JsonNode input = lastRegistration(server);
        // The sent token must equal the id ADM reports, while registrationType and domain hold
        // fixed values.
        assertEquals(new ADM(app).getRegistrationId(), input.path("token").asText());
        assertEquals("MERCHANT", input.path("registrationType").asText());
        assertEquals("Merchant", input.path("domain").asText());
        // Also checks that the server stored the token under this device's serial.
        assertEquals(new ADM(app).getRegistrationId(), server.getState().path("pushRegistrations").path(serial()).path("token").asText());

        // Other devices: the Firebase token.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        // The same singleton, now on the Firebase path, sends a second registration.
        PushRegistrationService.getInstance(app).setupPushMessaging();
        waitFor("Firebase registration", () -> requestCount(server, REGISTER) == 2);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), lastRegistration(server).path("token").asText());

        // A refreshed token is sent once.
        Robolectric.buildService(FcmInstanceIDListenerService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        waitFor("refreshed token", () -> requestCount(server, REGISTER) == 3);
        // Waits and drains the main looper so that any duplicate send would already have arrived
        // before the count is checked again.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, requestCount(server, REGISTER));
    }

    @Test
    public void registrationBroadcastStartsFirebaseAndKeepsThePackageName() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is delivered on idle, and its receiver stores the package name under
        // PACKAGE_NAME_KEY.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName(), SharedPreferenceManager.getPreference(app, "PACKAGE_NAME_KEY", null));
        // initializeApp throws IllegalStateException when the default FirebaseApp already exists,
        // so this shows the receiver started Firebase.
        assertThrows(IllegalStateException.class,
                () -> FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("x").build()));
    }
}
