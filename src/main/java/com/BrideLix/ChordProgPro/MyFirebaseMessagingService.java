/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification part into a local
 * system notification that opens MainActivity when tapped. onMessageReceived logs the sender, tag,
 * title, message id, type and data map, then hands the title and body to sendNotification.
 * sendNotification builds the notification on the "MyChannelId" channel and posts it. Messages
 * with no notification part are logged by sender only and produce nothing on screen.
 */
package com.BrideLix.ChordProgPro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Data-only messages have no notification part, so they stop here without building a
        // notification.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        String body = remoteMessage.getNotification().getBody();
        String title = remoteMessage.getNotification().getTitle();

        // Log rejects null messages, and tag, title, id and type are optional
        Log.d(TAG, String.valueOf(remoteMessage.getNotification().getTag()));
        Log.d(TAG, String.valueOf(remoteMessage.getNotification().getTitle()));
        Log.d(TAG, String.valueOf(remoteMessage.getMessageId()));
        Log.d(TAG, String.valueOf(remoteMessage.getMessageType()));

        Log.d(TAG, remoteMessage.getData().toString());
        remoteMessage.getMessageType();
        sendNotification(title, body);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can fire only once, and
        // FLAG_IMMUTABLE keeps the receiver from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // "MyChannelId" must match the channel that StarterSetup.createNotificationChannel
        // registers; on API 26 and later a notification posted to an unregistered channel is not
        // shown.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "MyChannelId")
                        .setSmallIcon(R.mipmap.chordprog_icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new message replaces the previous notification if it is still
        // showing, instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
