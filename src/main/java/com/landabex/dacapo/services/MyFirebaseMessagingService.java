/*
 * Receives Firebase Cloud Messaging messages and turns each one that carries a notification
 * payload into a local system notification. onMessageReceived logs the message fields, then passes
 * the notification's title and body to sendNotification. sendNotification builds a notification
 * that opens MainActivity when tapped. Data-only messages are logged by sender and then dropped.
 */
package com.landabex.dacapo.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Messages without a notification payload end here, so getNotification() is non-null for
        // every line below.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        String message = remoteMessage.getNotification().getBody();
        String messageTitle = remoteMessage.getNotification().getTitle();

        // Log rejects null messages, so optional fields are converted first
        Log.d(TAG, String.valueOf(remoteMessage.getNotification().getTag()));
        Log.d(TAG, String.valueOf(remoteMessage.getNotification().getTitle()));
        Log.d(TAG, String.valueOf(remoteMessage.getMessageId()));
        Log.d(TAG, String.valueOf(remoteMessage.getMessageType()));
        Log.d(TAG, remoteMessage.getData().toString());

        remoteMessage.getMessageType();

        sendNotification(messageTitle,message);

    }

    private void sendNotification(String messageTitle,String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it
        // rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent be used once, and FLAG_IMMUTABLE stops the receiver
        // from altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8 and later the notification shows only if a channel with the id MyChannelId
        // has been created.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"MyChannelId")
                .setSmallIcon(R.drawable.ic_dacapo_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is always 0, each new message replaces the previous notification instead
        // of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
