/*
 * Tests the main host activity under Robolectric: its navigation from the games screen and drawer,
 * start-count rate prompt, no-internet warning, articles, start screen downloads, feedback writes
 * and the start-up data update. FirebaseDatabase.resetForTests runs after every test. shown idles
 * before reading the fragment in content_frame, and popup idles before looking up a dialog by tag,
 * so pending transactions from the preceding click have run first. waitUntil polls in both real
 * time and looper time, because background work and its posted results both have to finish.
 * startHostWithLevelData is shared with LegacyGamesTest.
 */
package com.BrideLix.ChordProgPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.datahandling.IOnLiveDbResponse;
import com.BrideLix.ChordProgPro.datahandling.MyWebViewClient;
import com.BrideLix.ChordProgPro.datahandling.OnStartUpdateData;
import com.BrideLix.ChordProgPro.fragment.FragmentAudioBundles;
import com.BrideLix.ChordProgPro.fragment.FragmentLevelModeSelection;
import com.BrideLix.ChordProgPro.fragment.FragmentMusicTheoryOverview;
import com.BrideLix.ChordProgPro.fragment.FragmentSelectLevelInPack;
import com.BrideLix.ChordProgPro.fragment.FragmentStartSkjerm;
import com.BrideLix.ChordProgPro.fragment.FragmentVelgWhatsTheNextChordMode;
import com.BrideLix.ChordProgPro.fragment.FragmentWhatsMyTypeLevelOverview;
import com.BrideLix.ChordProgPro.fragment.MainGamesFragment;
import com.BrideLix.ChordProgPro.fragment.MyWebViewFragment;
import com.BrideLix.ChordProgPro.fragment.PopupTilbakemelding;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegacyHostTest {
    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    @After
    public void tearDown() {
        FirebaseDatabase.resetForTests();
    }

    static Intent nextStarted() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next started activity once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Fragment shown(MainActivity host) {
        AppDriver.idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each sleeping 20 ms of real time for background threads and then
        // advancing the looper 100 ms; about 2 s of real time at most.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppDriver.idleFor(100);
        }
        // A condition still false after the last round fails the test here.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void exitAfterTheLastLevelOpensTheHostWithItsGamesAndDrawer() {
        AllLevelsCompletedActivity done = AppDriver.start(AllLevelsCompletedActivity.class, new Intent());
        // Exit from the last screen starts MainActivity on the games fragment.
        done.findViewById(R.id.exit_button).performClick();
        MainActivity host = (MainActivity) AppDriver.followNext();
        assertTrue(shown(host) instanceof MainGamesFragment);

        host.findViewById(R.id.main_game_btn).performClick();
        assertTrue(shown(host) instanceof FragmentAudioBundles);
        // Back pops each opened game screen before the next button is tried.
        host.onBackPressed();
        AppDriver.idle();
        host.findViewById(R.id.whats_next_chord).performClick();
        assertTrue(shown(host) instanceof FragmentVelgWhatsTheNextChordMode);
        host.onBackPressed();
        AppDriver.idle();
        host.findViewById(R.id.whats_my_type_button).performClick();
        assertTrue(shown(host) instanceof FragmentWhatsMyTypeLevelOverview);

        NavigationView drawer = host.findViewById(R.id.nav_view);
        // Each drawer item is fired without opening the drawer, and the intent it starts is
        // checked.
        drawer.getMenu().performIdentifierAction(R.id.action_no_ads, 0);
        assertEquals(SubscriptionPurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_promo_code, 0);
        assertEquals(PromocodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.nav_facebook, 0);
        assertEquals("https://www.facebook.com/example-page", nextStarted().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.nav_rate_us_drawer, 0);
        assertTrue(nextStarted().getDataString().startsWith("market://details"));
        drawer.getMenu().performIdentifierAction(R.id.nav_chordprog, 0);
        // The chordprog item returns to the games fragment.
        assertTrue(shown(host) instanceof MainGamesFragment);
    }

    /** Opens the host, whose start-up update loads the server's level data. */
    static MainActivity startHostWithLevelData() throws InterruptedException {
        MainActivity host = AppDriver.start(MainActivity.class, new Intent());
        // Poppack must have exactly 5 clips and the starter pack at least 2 before the host is
        // returned.
        waitUntil(() -> InfoAudioFile.getAudioInfoFromPack("poppack").size() == 5
                && InfoAudioFile.getAudioInfoFromPack("starter").size() >= 2);
        return host;
    }

    static DialogFragment popup(MainActivity host, String tag) {
        AppDriver.idle();
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theRatePromptComesAfterTwentyStartsUntilRated() {
        // With the stored start count at 20, the next start shows no prompt and the one after
        // shows it.
        MySettings.setSetting(MySettings.PREF_APP_STARTUPS, "20", RuntimeEnvironment.getApplication());
        assertNull(popup(AppDriver.start(MainActivity.class, new Intent()), "popup"));
        MainActivity host = AppDriver.start(MainActivity.class, new Intent());
        popup(host, "popup").getView().findViewById(R.id.rate_prompt_submit_button).performClick();
        // Submitting right away stores a rating of 5, and a further start shows no prompt.
        assertEquals(5f, MySettings.getUserRating(host), 0f);
        assertNull(popup(AppDriver.start(MainActivity.class, new Intent()), "popup"));
    }

    @Test
    public void theNoInternetWarningGoesBack() {
        MainActivity host = AppDriver.start(MainActivity.class, new Intent());
        host.findViewById(R.id.main_game_btn).performClick();
        // The warning is raised over the fragment opened by main_game_btn, and cancel goes back to
        // the games fragment.
        MainActivity.noWifiWarning(host, host.getSupportFragmentManager(), true);
        popup(host, "popup").getView().findViewById(R.id.button_cancel).performClick();
        assertTrue(shown(host) instanceof MainGamesFragment);
    }

    @Test
    public void theArticlesListTheServersSubjectsAndOpenOne() {
        MainActivity host = AppDriver.start(MainActivity.class, new Intent());
        EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", new FragmentMusicTheoryOverview());
        AppDriver.idle();
        RecyclerView subjects = host.findViewById(R.id.recycler_view);
        // The server's subjects give two rows, the first titled Intervals.
        assertEquals(2, subjects.getChildCount());
        assertEquals("Intervals", ((TextView) subjects.getChildAt(0).findViewById(R.id.subject)).getText().toString());
        subjects.getChildAt(0).performClick();
        assertTrue(shown(host) instanceof MyWebViewFragment);
        // Clicking a subject opens the web view fragment and loads that subject's page.
        assertEquals("https://example.com/theory/intervals", shadowOf((WebView) host.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theStartScreenDownloadsThePackCatalogueAndTheStarterPack() throws InterruptedException {
        for (String clip : new String[]{"1 - starter.mp3", "2 - starter.mp3"}) {
            // The starter clips are put into storage before the host starts, so its download has
            // files to fetch.
            FirebaseStorage.getInstance().getReference("audiopacks/starter/" + clip).putBytes(new byte[]{1});
        }
        MainActivity host = startHostWithLevelData();
        // The page-finished callback is called with a null view, and the start screen is expected
        // to be shown.
        new MyWebViewClient().onPageFinished(null, "https://example.com/myandroidapplink");
        assertTrue(shown(host) instanceof FragmentStartSkjerm);
        // Waits until the starter pack counts as downloaded.
        waitUntil(PackInfo::isStarterPackDownloaded);
        assertEquals("Pop progressions", PackInfo.getPackInfoWithId("poppack").getName());

        host.findViewById(R.id.imageButton).performClick();
        assertTrue(shown(host) instanceof FragmentLevelModeSelection);
        RecyclerView packs = host.findViewById(R.id.recycler_view);
        // The level-mode list shows two packs, with the starter pack first.
        assertEquals(2, packs.getChildCount());
        assertEquals("Starter pack", ((TextView) packs.getChildAt(0).findViewById(R.id.tittel)).getText().toString());
        packs.getChildAt(0).performClick();
        assertTrue(shown(host) instanceof FragmentSelectLevelInPack);
    }

    @Test
    public void feedbackGoesToTheServer() {
        AllLevelsCompletedActivity done = AppDriver.start(AllLevelsCompletedActivity.class, new Intent());
        done.findViewById(R.id.feedback_button).performClick();
        AppDriver.idle();
        PopupTilbakemelding feedback = (PopupTilbakemelding) done.getSupportFragmentManager().findFragmentByTag("popupTilbakeMelding");
        ((EditText) feedback.getView().findViewById(R.id.edit_text)).setText("More jazz packs");
        feedback.getView().findViewById(R.id.button).performClick();
        AppDriver.idle();
        // Closed before the write completes, the dialog has nothing to show and the app goes on.
        done.findViewById(R.id.feedback_button).performClick();
        AppDriver.idle();
        feedback = (PopupTilbakemelding) done.getSupportFragmentManager().findFragmentByTag("popupTilbakeMelding");
        ((EditText) feedback.getView().findViewById(R.id.edit_text)).setText("Closed early");
        feedback.getView().findViewById(R.id.button).performClick();
        // Dismissing right after sending, then running pending transactions, removes the dialog
        // before the write has completed.
        feedback.dismiss();
        done.getSupportFragmentManager().executePendingTransactions();
        AppDriver.idle();
        List<Object> sent = new ArrayList<>();
        // A single read of the feedback node collects each child's message in order.
        FirebaseDatabase.getInstance().getReference("userWritable/feedbackMeldinger").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot message : snapshot.getChildren()) sent.add(message.child("message").getValue());
            }
            public void onCancelled(DatabaseError error) {
            }
        });
        AppDriver.idle();
        // Both messages arrive, including the one whose dialog was closed early.
        assertEquals(Arrays.asList("More jazz packs", "Closed early"), sent);
    }

    static IOnLiveDbResponse<String> into(List<String> answers) {
        // Success and error strings go into the same list, so a test can check that exactly one
        // answer came.
        return new IOnLiveDbResponse<String>() {
            public void onComplete(String response) {
                answers.add(response);
            }
            public void onError(String error) {
                answers.add(error);
            }
        };
    }

    @Test
    public void theStartUpUpdateLoadsOnlyWhatIsNewerAndAnswersOnceOrTimesOut() throws InterruptedException {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // faq and update_times are emptied before the update runs.
        db.delete("faq", null, null);
        db.delete("update_times", null, null);
        // The faq check is called with 2 and true before the update starts.
        DbHelper.getInstance().checkIfUpdateRequired("faq", 2, true);
        List<String> answers = new ArrayList<>();
        new OnStartUpdateData(RuntimeEnvironment.getApplication(), 60000, into(answers)).start();
        // Waits for the first answer, then idles past the 60000 ms timeout to show no second
        // answer follows.
        waitUntil(() -> !answers.isEmpty());
        AppDriver.idleFor(60000);
        assertEquals(List.of(OnStartUpdateData.STATUS_SUCCESS), answers);
        assertEquals(5, InfoAudioFile.getAudioInfoFromPack("poppack").size());
        // After the update, levelData at 2 no longer needs updating.
        assertTrue(!DbHelper.getInstance().checkIfUpdateRequired("levelData", 2, false));
        // The faq table stays empty, so the update did not load it.
        assertEquals(0, db.rawQuery("SELECT * FROM faq", null).getCount());

        answers.clear();
        // With the updates node removed, the update gets no data to answer with.
        FirebaseDatabase.getInstance().getReference("userReadable/updates").setValue(null);
        new OnStartUpdateData(RuntimeEnvironment.getApplication(), 60000, into(answers)).start();
        AppDriver.idleFor(60000);
        // Only the timeout answer arrives once 60000 ms of looper time has passed.
        assertEquals(List.of("TIMEOUT"), answers);
    }
}
