// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService, written for
// this app; covers only what the app uses. There is no push host here: nothing calls onMessageReceived
// except code (e.g. a test) that hands a RemoteMessage over itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message received; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
