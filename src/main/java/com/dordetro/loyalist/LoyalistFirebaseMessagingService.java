package com.dordetro.loyalist;

import com.peldano.util.PushNotificationsToolbox;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Loyalist apps Firebase messaging service class
 */
public class LoyalistFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // add all the necessary information to the static methods in the Push notification toolbox
        PushNotificationsToolbox.handleIncomingMessage(LoyalistSplashActivity.class, this, remoteMessage);
    }
}
