/*
 * Launch activity that decides which screen the app opens next. onCreate registers the
 * notification channel, then two startup tasks run side by side. The first is a Firebase lookup
 * that records this device's Android ID on first launch and is skipped once it is recorded. The
 * second is the bundled JSON data insertion, which runs only if NotificationOfferHandler did not
 * start another flow. Each task sets its completion flag and calls
 * checkUserTypeAndContinueAccordingly, which goes on only when both flags are true. It then opens
 * the main activity or ControllIAPPurchace through startMyActivity, which launches at most once.
 */
package com.BrideLix.ChordProgPro;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.BroadcastReceiver.NotificationPublisher;
import com.BrideLix.ChordProgPro.Payment.NotificationOfferHandler;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.utils.MyOnlineUtils;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class StarterSetup extends AppCompatActivity {
    private Context context;
    /**
     * Both completion flags must be true before checkUserTypeAndContinueAccordingly launches the
     * next screen.
     */
    private boolean dataInserterComplete = false;
    private boolean firebaseIdInsertComplete = false;
    /**
     * Guards startMyActivity so that repeated calls after the first launch do nothing.
     */
    private boolean activityStarted = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The channel is registered before anything posts to "MyChannelId", including the
        // scheduled reminder and FCM notifications.
        createNotificationChannel();
        setContentView(R.layout.activity_starter_setup);
        Log.d("TAG", "onCreate();");
        // The Firebase lookup runs only until the Android ID is recorded as logged; on later
        // launches that task counts as complete at once.
        if (!MySettings.getBooleanSetting(MySettings.BooleanSetting.IsAndroidIdLoggedToDb, getApplicationContext())) {

            setupTimestampForFirstDayOffer(new IOnCallback() {
                @Override
                public void callback(Object valueThatMatters) {
                    firebaseIdInsertComplete = true;
                    checkUserTypeAndContinueAccordingly();

                    // 1000 * 60 * 60 * 23 = 82,800,000 ms, which still fits in an int.
                    int delay = 1000 * 60 * 60 * 23;//23 hours
                    // The reminder is scheduled on every callback from
                    // setupTimestampForFirstDayOffer, including the offline and cancelled paths.
                    scheduleNotification(delay);
                }
            });
            Log.d("TAG", "getBooleanSetting = true;");
        } else {
            firebaseIdInsertComplete = true;
            checkUserTypeAndContinueAccordingly();
        }
        NotificationOfferHandler notificationOfferHandler = new NotificationOfferHandler(this, getIntent());
        // changeFlow reports whether another activity was started. If it was, the data inserter
        // never runs, dataInserterComplete stays false, and this activity never opens the next
        // screen itself.
        boolean newIntentStarted = notificationOfferHandler.changeFlow(this);

        if(!newIntentStarted){
            String userId = MySettings.getUserId(this.getApplicationContext());

            DbHelper dbHelper = DbHelper.getInstance();
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            new OnApplicationStartDataInserter(this, new IOnCallback<Boolean>() {
                @Override
                public void callback(Boolean isComplete) {
                    // The inserter calls back on its worker thread; runOnUiThread keeps the flag
                    // write and any activity start on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataInserterComplete = true;
                            checkUserTypeAndContinueAccordingly();
                        }
                    });
                }
            });
        }
    }


    /**
     * Writes true under userWritable/androidIds/<androidId> only when the device is not yet marked
     * as logged, the network is up, and no value exists there yet. It does not set
     * IsAndroidIdLoggedToDb itself.
     */
    private void logAndroidId() {
        if (MySettings.getBooleanSetting(MySettings.BooleanSetting.IsAndroidIdLoggedToDb, getApplicationContext())) {
            return;
        }

        if (!(MyOnlineUtils.isNetworkAvailable())) {
            return;
        }

        if (MyOnlineUtils.isNetworkAvailable()) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();

            String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            final DatabaseReference androidIdsRef = database.getReference("userWritable/androidIds").child(androidId);

            if (androidId != null) {
                androidIdsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Object value = dataSnapshot.getValue();

                        // Writing only when the node is empty leaves any value already stored
                        // there untouched.
                        if (value == null) {
                            androidIdsRef.setValue(true);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }


    //the callback is always called with null once the lookup is done or skipped
    private void setupTimestampForFirstDayOffer(final IOnCallback continueLogic) {
        // When offline, startup continues without recording anything, and IsAndroidIdLoggedToDb
        // stays false, so the next launch tries again.
        if (!MyOnlineUtils.isNetworkAvailable()) {
            continueLogic.callback(null);
            return;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final DatabaseReference androidIdsRef = database.getReference("userWritable/androidIds").child(androidId);

        androidIdsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object value = dataSnapshot.getValue();

                // No value stored under this device's Android ID marks it as a new user.
                boolean isNewUser = value == null;

                if (isNewUser) {
                    MySettings.setTimeStampForFirstLaunch(getApplicationContext());
                    long timeStamp = System.currentTimeMillis();
                    // On the new-user path, the logged flag is set and continueLogic is called
                    // only from this success listener, after the current time is stored as the
                    // node's value.
                    androidIdsRef.setValue(timeStamp).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(final Void aVoid) {
                            MySettings.setBooleanSetting(MySettings.BooleanSetting.IsAndroidIdLoggedToDb, true, getApplicationContext());
                            continueLogic.callback(null);
                        }
                    });

                } else {
                    // A device already seen keeps its stored value, saved as a string; for
                    // example, a stored 12345 becomes "12345" under
                    // PREF_TIME_STAMP_FIRST_PREMIUM_REQUEST.
                    MySettings.setSetting("PREF_TIME_STAMP_FIRST_PREMIUM_REQUEST",  value + "", getApplicationContext());

                    MySettings.setBooleanSetting(MySettings.BooleanSetting.IsAndroidIdLoggedToDb, true, getApplicationContext());
                    continueLogic.callback(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still lets startup continue, without marking the ID as logged.
                continueLogic.callback(null);
            }
        });
    }

    private void checkUserTypeAndContinueAccordingly() {
        Log.d("TAG", "checkUserTypeAndContinueAccordingly");
        // Both tasks call this method, so only the second one to finish gets past this check.
        if (!(dataInserterComplete && firebaseIdInsertComplete)) {
            return;
        }
        Log.d("TAG", "NOT returned");
        // Legacy and free-access users always go to the main activity. Other users go to
        // ControllIAPPurchace when online, or to the main activity when offline.
        boolean continueAsFreeUser = MySettings.isLegacyUser(getApplicationContext()) || MySettings.isFreeAccessUser(getApplicationContext());

        if (continueAsFreeUser) {
            startMyActivity(com.landabex.dacapo.MainActivity.class);
        } else {
            if (MyOnlineUtils.isNetworkAvailable()) {
                startMyActivity(ControllIAPPurchace.class);
            } else {
                startMyActivity(com.landabex.dacapo.MainActivity.class);
            }
        }
    }

    private void startMyActivity(Class<?> activityToStart) {
        if(activityStarted){
            return;
        }
        Intent intent = new Intent(getApplicationContext(), activityToStart);
        // finishAffinity closes this task's activities before the next one starts, so Back does
        // not return to the setup screen.
        finishAffinity();
        activityStarted = true;
        startActivity(intent);
    }

    private void scheduleNotification(int delay) {
        Log.d("TAG", "scheduleNotification");
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        // With request code 0 and FLAG_UPDATE_CURRENT, scheduling again updates the same pending
        // intent, and AlarmManager.set with an equal pending intent replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The elapsedRealtime base matches ELAPSED_REALTIME_WAKEUP; it keeps counting during sleep
        // and ignores wall-clock changes. Since API 19, set() may deliver the alarm later than
        // requested.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }


    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The same "MyChannelId" id is used by MyFirebaseMessagingService when it builds
            // notifications.
            NotificationChannel channel = new NotificationChannel("MyChannelId", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
