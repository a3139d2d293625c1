package com.amazon.ember.restaurant.merchant.notifications;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.amazon.device.messaging.development.ADMManifest;
import com.amazon.ember.restaurant.merchant.R;
import com.amazon.ember.restaurant.merchant.http.EmberHttp;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.ConnectionStatus;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;
import com.amazon.embermerchantmobileappservice.RegisterDeviceInput;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

/**
 * A push registration service that allows the application to register for push notifications by
 * interacting with the Andes service in the background.
 */
public class PushRegistrationService {

    /**
     * Enumeration encapsulating information related to the messaging provider used to deliver
     * push notifications. ADM is used on Fire OS devices. GCM is used on other Android devices.
     */
    public enum MessagingProvider {
        /**
         * GCM also stands for tokens obtained through Firebase Cloud Messaging.
         */
        ADM, GCM
    }

    private static final String MERCHANT_DOMAIN = "Merchant";

    private static final String REGISTER_DEVICE_URL = "/businesses/merchant-mobile/registerDevice";
    private static final String REG_TYTPE_MERCHANT = "MERCHANT";

    private Context mContext;

    // Singleton instance making it static containment for this class.
    private static PushRegistrationService instance;

    private PushRegistrationService(final Context context) {
        mContext = context;
    }

    /**
     * Returns the singleton entity of this push registration service.
     */
    public static PushRegistrationService getInstance(final Context context) {
        // Not synchronized, and the first caller's context is kept for the life of the process, so
        // an application context should be passed.
        if (instance == null) {
            instance = new PushRegistrationService(context);

            // Registering on the bus lets the @Subscribe method receive registration events.
            EmberRestaurantApplication.safeRegister(instance);
        }

        return instance;
    }

    /**
     * Sets up push messaging by attempting to get a registration token from ADM (FireOS) or GCM
     * (Android).
     */
    public void setupPushMessaging() {
        if (EmberRestaurantApplication.isFireOs()) {
            registerDeviceWithADM();
        } else {
            registerDeviceWithGCM();
        }
    }

    private void registerDeviceWithADM() {
        // Throws if the manifest lacks the required ADM entries.
        ADMManifest.checkManifestAuthoredProperly(mContext);

        final ADM adm = new ADM(mContext);
        final String token = adm.getRegistrationId();

        if (TextUtils.isEmpty(token)) {
            // Registration finishes asynchronously; the token then comes back through
            // ADMMessageHandler.onRegistered and the event bus.
            adm.startRegister();
        } else {
            // A cached token is sent to the backend again on every setup.
            registerDeviceForPushNotification(token);
        }
    }

    private void registerDeviceWithGCM() {
        try {
            // Only attempt registration when the device is online.
            if (ConnectionStatus.isOnline(mContext)) {
                // initializeApp throws if the default app already exists; the catch below swallows
                // that, which also skips registration.
                FirebaseApp.initializeApp(mContext, new FirebaseOptions.Builder()
                        .setApplicationId(mContext.getString(R.string.fcm_app_id)).build());

                // Retrieve a unique token that will be used to send messages to this app instance
                final String token = FirebaseInstanceId.getInstance().getToken();

                // Additionally output the token to the log to facilitate testing.
                Log.d(FcmInstanceIDListenerService.class.getSimpleName(), "FCM: " + FirebaseInstanceId.getInstance().getToken());

                // A null token means it is not ready yet; onTokenRefresh will deliver it later.
                if (token != null) {
                    registerDeviceForPushNotification(token);
                }
            }
        } catch (final Exception e) {
            ALog.warn(e.getMessage(), e);
        }
    }

    @Subscribe
    public void registerDeviceForPushNotifications(final MessagingProviderRegistrationSucceededEvent event) {
        // Rejects events with no token, for example an FCM token that was not yet available.
        if (event == null || event.registrationId == null) {
            ALog.error("Failed to register for push notifications with Ember, no token found in event " +
                    "published after successful messaging provider registration.");
            return;
        }

        registerDeviceForPushNotification(event.registrationId);
    }

    private void registerDeviceForPushNotification(final String token) {
        final RegisterDeviceInput input = new RegisterDeviceInput();
        input.setToken(token);
        input.setRegistrationType(REG_TYTPE_MERCHANT);
        input.setDomain(MERCHANT_DOMAIN);

        // The request runs asynchronously, and failures are only logged; registration is not
        // retried.
        EmberHttp.init()
                .metricTag("RegisterDevice")
                .relativePath(REGISTER_DEVICE_URL)
                .method(Request.Method.POST)
                .body(input)
                .responseClass(String.class)
                .listener(new Response.Listener<String>() {

                    @Override
                    public void onResponse(String output) {
                        ALog.info("Successfully registered for push notifications");
                    }
                })
                .errorListener(new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ALog.error("Unable to register for push notifications", error);
                    }
                })
                .makeRequest(mContext);
    }

    /**
     * This class is published to the application's event bus when the application has successfully
     * registered with a messaging provider. The token then may be sent down to Andes so Andes can
     * deliver the information through this channel at a later time.
     */
    public static class MessagingProviderRegistrationSucceededEvent {
        public MessagingProvider messagingProvider;
        public String registrationId;

        public MessagingProviderRegistrationSucceededEvent(final MessagingProvider messagingProvider, final String registrationId) {
            this.messagingProvider = messagingProvider;
            this.registrationId = registrationId;
        }
    }
}
