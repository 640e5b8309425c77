/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is handed, together with this
 * service, to NotificationUtil, and each new registration token is stored under
 * NOTIFICATION_REG_TOKEN.
 */
package com.dorviren.musicophile.fcm;

import prefs.AppPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorviren.musicophile.notification.NotificationUtil;

public class FCMService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        NotificationUtil.handleRemoteMessage(message, this);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppPreferences.instance.putString("NOTIFICATION_REG_TOKEN", token);
    }
}
