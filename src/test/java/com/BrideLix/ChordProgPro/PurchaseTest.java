/*
 * Robolectric tests of the paid paths: the first-start reminder, the subscription, offer and
 * personalized purchase screens, the purchase check at startup and push messages. openAndBuy
 * starts a purchase screen, taps its buy button and requires an intent-sender request with code
 * 1001. answerFromPlay then runs the billing dialog activity and passes its result back through
 * onActivityResult. lastVisit reads the logged outcome from the DbStats table.
 * IInAppBillingService.Stub.OWNED is a static set of owned products shared across tests, so
 * tearDown empties it after each one.
 */
package com.BrideLix.ChordProgPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.Payment.NotificationOfferHandler;
import com.BrideLix.ChordProgPro.Payment.OfferActivity;
import com.BrideLix.ChordProgPro.activities.PurchasePersonalizedActivity;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.android.vending.billing.BillingStandInActivity;
import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, computed in int and then widened; multiples such as 22 * HOUR
     * are done in long.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    @After
    public void tearDown() {
        IInAppBillingService.Stub.OWNED.clear();
    }

    @Test
    public void firstStartRemindsAfter23HoursAndTheReminderOpensTheSubscriptionScreen() throws Exception {
        // With auto-schedule on, ShadowAlarmManager fires alarms as idleFor moves the clock past
        // them, which is how the reminder gets posted.
        ShadowAlarmManager.setAutoSchedule(true);
        AppDriver.launch();
        // Clearing the launch's started activities means the next one followed is the screen the
        // reminder opens.
        shadowOf(app).clearNextStartedActivities();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // At 22 hours nothing is posted; one more hour reaches the 23-hour mark and the reminder
        // appears.
        AppDriver.idleFor(22 * HOUR);
        assertEquals(0, shadowOf(manager).size());
        AppDriver.idleFor(HOUR);

        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("MyChannelId", reminder.getChannelId());
        assertNotNull(manager.getNotificationChannel("MyChannelId"));
        // Sending the PendingIntent starts the activity it wraps, just as tapping the notification
        // would.
        reminder.contentIntent.send();
        Activity screen = AppDriver.followNext();
        assertTrue(screen instanceof SubscriptionPurchaseActivity);
        // Still the first day: the cheapest price is offered and explained.
        assertEquals("$0.99", ((TextView) screen.findViewById(R.id.priceTextView)).getText().toString());
        // On the first day the screen also shows the first-day offer popup under this tag.
        assertNotNull(((SubscriptionPurchaseActivity) screen).getSupportFragmentManager().findFragmentByTag("popupFirstDayoffer"));
    }

    @Test
    public void subscriptionScreenListsPricesAndABuyEndsUnpaid() {
        // A bare Intent is enough because openAndBuy sets the target class on it.
        Activity screen = openAndBuy(SubscriptionPurchaseActivity.class, new Intent());
        // After the first day the cheapest product is gone; 13 prices remain, the lowest selected.
        assertEquals(12, ((SeekBar) screen.findViewById(R.id.seekbar)).getMax());
        assertEquals("$1.49", ((TextView) screen.findViewById(R.id.priceTextView)).getText().toString());
        assertEquals("[]", ((TextView) screen.findViewById(R.id.select_price)).getText().toString());
        // The billing dialog's own answer is not a purchase, so no activity starts, neither
        // setting is written and did_purchase is logged as 0.
        answerFromPlay(screen);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(MySettings.getSetting("PREF_IS_SUBSCRIBER", app));
        assertNull(MySettings.getSetting(MySettings.PREF_AD_DISABLED_WITH_PURCHASE, app));
        assertEquals(0, lastVisit("selectYourPrice"));
    }

    @Test
    public void aPaidAnswerGrantsPremiumAndOpensTheLegacyHost() {
        Activity screen = openAndBuy(SubscriptionPurchaseActivity.class, new Intent());
        // The result is handed in directly with RESULT_OK and purchase JSON for chordprog_sub_1
        // under request code 1001, skipping the dialog.
        shadowOf(screen).callOnActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"chordprog_sub_1\"}"));

        // A paid answer starts MainActivity, sets all three settings to "true" and logs
        // did_purchase as 1.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", MySettings.getSetting("PREF_IS_SUBSCRIBER", app));
        assertEquals("true", MySettings.getSetting(MySettings.PREF_AD_DISABLED_WITH_PURCHASE, app));
        assertEquals("true", MySettings.getSetting(MySettings.PREF_IS_LEGACY_USER, app));
        assertEquals(1, lastVisit("selectYourPrice"));
    }

    @Test
    public void subscriptionScreenStaysBoundUntilItIsClosed() {
        // setup runs create, start and resume, which binds the billing service.
        ActivityController<SubscriptionPurchaseActivity> controller = Robolectric.buildActivity(SubscriptionPurchaseActivity.class).setup();
        // A full stop, restart and stop cycle must not unbind, so the unbound count stays at 0.
        controller.pause().stop().restart().start().resume().pause().stop();
        assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
        controller.destroy();
        // Only destroy unbinds, moving the unbound count from 0 to 1.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void offerScreenShowsItsProductAndBackGoesToTheLegacyHost() {
        // The offer screen takes its product id from the skuId extra, which here is derived from
        // the USD_3 enum value.
        String sku = NotificationOfferHandler.getProductIdFromSpecialOffersEnum(NotificationOfferHandler.SpecialOffers.USD_3);
        OfferActivity screen = (OfferActivity) openAndBuy(OfferActivity.class, new Intent().putExtra("skuId", sku));
        // Both the button and the explanation show the $2.99 price of that product.
        assertEquals("$2.99", ((Button) screen.findViewById(R.id.purchaseButton)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.explanationTextView)).getText().toString().endsWith("for $2.99"));
        answerFromPlay(screen);
        assertEquals(0, lastVisit(sku));

        // Back leaves the offer for MainActivity, the host screen.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalizedScreenOffersTheCheapestPriceAfterTheFirstDay() {
        Activity screen = openAndBuy(PurchasePersonalizedActivity.class, new Intent());
        // After the first day the cheapest product is $1.49, shown under the "Premium" label.
        assertEquals("Premium\n$1.49", ((Button) screen.findViewById(R.id.button)).getText().toString());
        answerFromPlay(screen);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, lastVisit("personalizedWithPhoto"));
    }

    @Test
    public void purchaseCheckGoesOnToTheHostAndRestoresOwnedItems() {
        // With nothing owned, the check sets ad-disabled to "false", leaves the legacy setting
        // unset and continues to the host MainActivity.
        AppDriver.start(ControllIAPPurchace.class, new Intent(app, ControllIAPPurchace.class));
        assertEquals(com.landabex.dacapo.MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", MySettings.getSetting(MySettings.PREF_AD_DISABLED_WITH_PURCHASE, app));
        assertNull(MySettings.getSetting(MySettings.PREF_IS_LEGACY_USER, app));

        // Once a product is in OWNED, the next check restores it and sets both settings to "true".
        IInAppBillingService.Stub.OWNED.add("prouser_pay3");
        AppDriver.start(ControllIAPPurchace.class, new Intent(app, ControllIAPPurchace.class));
        assertEquals("true", MySettings.getSetting(MySettings.PREF_AD_DISABLED_WITH_PURCHASE, app));
        assertEquals("true", MySettings.getSetting(MySettings.PREF_IS_LEGACY_USER, app));
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheHost() {
        com.landabex.dacapo.services.MyFirebaseMessagingService service =
                Robolectric.buildService(com.landabex.dacapo.services.MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", "m1", null, null,
                new RemoteMessage.Notification("New lessons", "Two new lessons are out", null)));

        // The notification is posted with id 0, with the message's title and body and an intent
        // for the host MainActivity.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New lessons", shadowOf(posted).getContentTitle().toString());
        assertEquals("Two new lessons are out", shadowOf(posted).getContentText().toString());
        assertEquals(com.landabex.dacapo.MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Opens a purchase screen, taps its buy button and checks that the stand-in's Play dialog opens. */
    private Activity openAndBuy(Class<? extends Activity> screenClass, Intent intent) {
        // setClass changes the passed intent, so callers can pass extras without naming a class.
        Activity screen = AppDriver.start(screenClass, intent.setClass(app, screenClass));
        // OfferActivity has its own buy button id; the other screens use R.id.button.
        int buttonId = screenClass == OfferActivity.class ? R.id.purchaseButton : R.id.button;
        screen.findViewById(buttonId).performClick();
        // 1001 is the request code that answerFromPlay and the paid-answer test hand back with the
        // result.
        assertEquals(1001, shadowOf(screen).getLastIntentSenderRequest().requestCode);
        return screen;
    }

    /** Runs the Play dialog that the screen opened and hands its answer back, as Android does. */
    private void answerFromPlay(Activity screen) {
        // followNext gives the dialog the screen started; its result code and intent go back to
        // the screen under 1001.
        Activity dialog = AppDriver.followNext();
        assertTrue(dialog instanceof BillingStandInActivity);
        shadowOf(screen).callOnActivityResult(1001, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** did_purchase of the newest logged visit of the given screen version. */
    private int lastVisit(String version) {
        // ORDER BY id DESC LIMIT 1 picks the newest row for the version. The assertion fails if
        // the screen logged no visit, and try-with-resources closes the cursor.
        try (Cursor c = DbStats.getInstance().getReadableDatabase().rawQuery(
                "SELECT did_purchase FROM purchase_activity_info WHERE activity_version = ? ORDER BY id DESC LIMIT 1",
                new String[]{version})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }
}
