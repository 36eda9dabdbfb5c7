/*
 * Receives a broadcast, builds a notification that opens SubscriptionPurchaseActivity when tapped,
 * and posts it under the id carried in the intent's NOTIFICATION_ID extra.
 */
package com.BrideLix.ChordProgPro.BroadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.SubscriptionPurchaseActivity;

public class NotificationPublisher extends BroadcastReceiver
{

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    public void onReceive(Context context, Intent intent)
    {
        // On Android versions with notification channels, the notification appears only if a
        // channel with this id already exists.
        final String myChannelId = "MyChannelId";

        NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, SubscriptionPurchaseActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK drops
        // whatever task that activity already had.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Newer Android versions require every PendingIntent to state its mutability, which
        // FLAG_IMMUTABLE does here.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        String contentText = "Only one hour left to save 10 USD!";

        Notification notification = new NotificationCompat.Builder(context, myChannelId)
                .setSmallIcon(R.mipmap.chordprog_icon)
                .setContentTitle("Time is running out!")
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .build();

        // With no extra the id is 0, and posting again with the same id replaces the earlier
        // notification instead of adding a second one.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        mNotifyMgr.notify(id, notification);

        Log.d("OnRecive", "scheduleNotification");
    }
}
