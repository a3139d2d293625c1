package com.amazon.ember.restaurant.merchant.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Called if InstanceID token is updated. This may occur if the security of
 * the previous token had been compromised. Note that this is called when the InstanceID token
 * is initially generated so this is where you would retrieve the token.
 */
public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // This call may still return null; the registration service rejects an event with a null
        // id and logs an error.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Notify the application that the token has been refreshed, and therefore must be communicated to Andes
        Log.d(FcmInstanceIDListenerService.class.getSimpleName(), "FCM Token: " + refreshedToken);
        PushRegistrationService.MessagingProviderRegistrationSucceededEvent event = new PushRegistrationService.MessagingProviderRegistrationSucceededEvent(PushRegistrationService.MessagingProvider.GCM, refreshedToken);
        PushRegistrationService.getInstance(getApplicationContext()).registerDeviceForPushNotifications(event);
    }
}
