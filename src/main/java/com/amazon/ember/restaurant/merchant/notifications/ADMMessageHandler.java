package com.amazon.ember.restaurant.merchant.notifications;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.amazon.ember.restaurant.merchant.util.ALog;
import com.amazon.ember.restaurant.merchant.util.EmberRestaurantApplication;

/**
 * This class is responsible for handling all of the messages sent to the application by ADM underneath
 * the hood.
 * <p>
 * The class contains two components. A MessageAlertReceiver which receives message intents from ADM
 * and passes them on to this handler. The handler processes each message.
 */
public class ADMMessageHandler extends ADMMessageHandlerBase {

    /**
     * The name passed to the base class is used as the worker name for the handler's background
     * work.
     */
    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }

    @Override
    protected void onMessage(final Intent intent) {
        // getDataString() is usually null for push intents, so this line often logs "null"; the
        // payload is in the extras.
        ALog.info("got new messages" + intent.getDataString());
        // All message routing is shared with the FCM path through NotificationMessageUtils, so
        // message types behave the same on both providers.
        NotificationMessageUtils.handleMessage(this, intent);
    }

    @Override
    protected void onRegistrationError(final String s) {
        ALog.info("registration error when registering with ADM:  " + s);
    }

    @Override
    protected void onRegistered(final String registrationId) {
        ALog.info("registered to ADM with registration Id: " + registrationId);

        // Notify the application that it has registered with ADM.
        final PushRegistrationService.MessagingProviderRegistrationSucceededEvent event = new PushRegistrationService.MessagingProviderRegistrationSucceededEvent(PushRegistrationService.MessagingProvider.ADM, registrationId);
        // Posting the event lets PushRegistrationService, which subscribes to it, send the new
        // registration id to the backend.
        EmberRestaurantApplication.safePost(event);
    }

    @Override
    protected void onUnregistered(final String registrationId) {
        // Only logged; the backend is not told, so it may keep sending to this id.
        ALog.debug("unregistered with ADM for " + registrationId);
    }

    /**
     * A receiver class that listens for messages from ADM and hands them to the ADMMessageHandler
     * to be processed and handled.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            // Binds this receiver to ADMMessageHandler, so incoming ADM intents are handed to that
            // handler.
            super(ADMMessageHandler.class);
        }
    }
}
