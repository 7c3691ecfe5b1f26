// Stand-in for Firebase's FirebaseMessagingService (push delivery is Google's cloud, not served):
// the host hands a message to onMessageReceived().
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
