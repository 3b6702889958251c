// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Android Service;
// a run or test delivers a message by calling onMessageReceived(new RemoteMessage(...)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
