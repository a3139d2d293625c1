/*
 * Turns each Firebase message into a Bundle of its data entries, all stored as strings, and hands
 * it to NotificationMessageUtils.handleMessage. Only the data map is copied; a notification
 * payload is not.
 */
package com.amazon.ember.restaurant.merchant.notifications;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives Firebase messages and hands their data to the handling shared with ADM.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // The service itself serves as the Context for the shared handling.
        NotificationMessageUtils.handleMessage(this, bundle);
    }
}
