// Stand-in for Firebase Messaging's FirebaseMessagingService: a plain Service that records the tokens and messages handed to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseMessagingService extends Service {

    public static final List<String> NEW_TOKENS = Collections.synchronizedList(new ArrayList<String>());
    public static final List<RemoteMessage> RECEIVED_MESSAGES = Collections.synchronizedList(new ArrayList<RemoteMessage>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
        NEW_TOKENS.add(token);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        RECEIVED_MESSAGES.add(remoteMessage);
    }
}
