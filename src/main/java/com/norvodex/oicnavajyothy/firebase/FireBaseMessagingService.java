/*
 * Turns each incoming data message into one notification. Only the "title" data field is read, the
 * body is left empty, and tapping the notification opens LoginActivity with a "push" extra. On
 * Android O and later it first registers a high-importance channel with lights, sound and
 * vibration. Older versions set sound and priority on the builder instead. Every notification is
 * posted with id 0, so a newer one replaces any still shown.
 */
package com.norvodex.oicnavajyothy.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.activity.LoginActivity;

import java.util.Map;

public class FireBaseMessagingService extends FirebaseMessagingService {

    private static int count = 0;
    private static final String NOTIFICATION_CHANNEL_ID = "ekm_push_channel_id3";
    private static final String  NOTIFICATION_CHANNEL_NAME = "ekm_push_channel3";
    private static final String TAG="ekmdiocese_push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The data map holds only the custom key-value payload. If "title" is absent, title is
            // null.
            Map params = remoteMessage.getData();
            String title = (String)params.get("title");
            String content = "";
            sendNotification(title, content);
        } catch (Exception e) {
        }
    }

    private void sendNotification(String title, String content){
        Intent intent = new Intent(this, LoginActivity.class);
        // If LoginActivity is already in the task, CLEAR_TOP finishes the activities above it
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push", true);
        // With request code 0 and FLAG_CANCEL_CURRENT, each new notification cancels the previous
        // matching PendingIntent and creates a fresh one carrying the current extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder=null;

        // Before O there are no channels, so sound and priority are configured directly on the
        // builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)                        //Dismisses the notification on click
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                            AudioManager.STREAM_NOTIFICATION)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ic_launcher)).setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setContentIntent(pendingIntent);
        }else {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // Once a channel with this id exists, re-creating it does not change its sound, lights
            // or vibration. New settings therefore need a new channel id.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                    audioAttributes);

            // Values alternate off and on durations in milliseconds, starting with the delay. Here
            // that is 100 off, 200 on, 300 off, and so on across nine entries.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ic_launcher))
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPriority(NotificationManager.IMPORTANCE_HIGH)
                    .setContentIntent(pendingIntent);
        }
        // Besides returning the icon, this sets the accent color on API 21 and later. It must
        // therefore run before build().
        int notificationIcon = getNotificationIcon(notificationBuilder);
        notificationBuilder.setSmallIcon(notificationIcon, 1);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Returns the launcher drawable. On API 21 and later it first sets the builder's accent color
     * to the black color resource.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            return R.drawable.ic_launcher;
        }
        return R.drawable.ic_launcher;
    }

}
