/*
 * Tests the chord games' pack list, the level list of a pack, pack downloads and how played stats
 * turn into stars. It also holds the static helpers that MainGameActivityTest uses:
 * resetDatabases, waitFor, openPackList, row and card. Downloads and the data import run on other
 * threads, so the tests alternate sleeping with running the main looper until a condition holds.
 * The database helpers are reset before each test so that every test starts from a fresh install's
 * data.
 */
package com.BrideLix.ChordProgPro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.activities.MainGameActivity;
import com.BrideLix.ChordProgPro.data.ILevelInfo;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.data.MainGameLevelInfo;
import com.BrideLix.ChordProgPro.data.PackInfo;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.landabex.dacapo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChordProgPacksTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.describeMedia();
        resetDatabases();
    }

    /** The database helpers are static singletons; each test starts with the new app's files. */
    public static void resetDatabases() throws Exception {
        // Both classes must have a static field named instance; setting it to null makes the next
        // getInstance open the new test app's database files.
        for (Class<?> helper : new Class<?>[]{DbHelper.class, DbStats.class}) {
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until done answers true (the data import and downloads run on threads). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        // At most 1000 rounds of a 10 ms sleep plus a looper run, about 10 seconds, before the
        // assertion fails.
        for (int i = 0; i < 1000 && !ok; i++) {
            Thread.sleep(10);
            AppDriver.idle();
            ok = done.call();
        }
        assertTrue(ok);
    }

    /** Launches the app as a new user and opens the chord games' pack list. */
    public static MainActivity openPackList() throws Exception {
        AppDriver.launch();
        // A one-element array lets the lambda store the activity it found, since the lambda may
        // only capture effectively final locals.
        Activity[] next = new Activity[1];
        // Retries until followNext returns the activity that the launched screen starts once its
        // work is done.
        waitFor(() -> (next[0] = AppDriver.followNext()) != null);
        MainActivity main = (MainActivity) next[0];
        main.findViewById(R.id.button_chordprog_legacy).performClick();
        AppDriver.idle();
        main.findViewById(R.id.mainGame).performClick();
        AppDriver.idle();
        return main;
    }

    public static View row(MainActivity main, String name) {
        // Only rows attached to the RecyclerView are searched, so a pack scrolled out of view is
        // reported as missing.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no pack " + name);
    }

    public static View card(RecyclerView list, int position) {
        // Scrolling first lets the list bind a view holder for the position; without it
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        AppDriver.idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void packListShowsTheBundledPacksAndDownloadsOne() throws Exception {
        MainActivity main = openPackList();
        // Three packs ship with the app.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        View row = row(main, "Minor pack");
        assertEquals("20 audio clips(guitar)", ((TextView) row.findViewById(R.id.info)).getText().toString());

        // Taken before the download so the clip's local file name can be checked afterwards.
        InfoAudioFile firstClip = InfoAudioFile.getAudioInfoFromPack("minorpack").get(0);
        row.findViewById(R.id.download).performClick();
        ViewGroup strip = main.findViewById(R.id.progess_parent);
        boolean sawStrip = false;
        // Runs the main looper one task at a time so the progress strip can be seen while the
        // download is still running; a full idle could run past the moment when the strip is
        // shown.
        for (int i = 0; i < 1000 && !PackInfo.getPackInfoWithId("minorpack").getIsDownloaded(); i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(10);
            sawStrip |= strip.getChildCount() > 0;
        }
        assertTrue(sawStrip);
        assertEquals(20, InfoAudioFile.getDownloadedInPack("minorpack"));
        assertTrue(new File(firstClip.getLocalFilename()).exists());

        // A new list fragment is needed to see the download icons change.
        main.navigate(new FragmentAudioBundles());
        AppDriver.idle();
        ImageButton icon = row(main, "Minor pack").findViewById(R.id.download);
        assertEquals(R.mipmap.checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = row(main, "Starter pack").findViewById(R.id.download);
        assertEquals(R.mipmap.cloud, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void levelListOfAPackAsksToDownloadItsPremiumLevels() throws Exception {
        MainActivity main = openPackList();
        row(main, "Minor pack").performClick();
        AppDriver.idle();
        RecyclerView levels = main.getSupportFragmentManager().findFragmentById(R.id.my_frame).getView().findViewById(R.id.recycler_view);
        // The minor pack has four levels; the fourth belongs to the part of the pack that has to
        // be downloaded.
        assertEquals(4, levels.getAdapter().getItemCount());
        View card = card(levels, 0);
        assertEquals("1", ((TextView) card.findViewById(R.id.level_number)).getText().toString());
        assertEquals("i, III, iv, V, VI, VII", ((TextView) card.findViewById(R.id.main_info_text)).getText().toString());
        assertEquals("Not Played", ((TextView) card.findViewById(R.id.seconds_text_view)).getText().toString());

        // Clicking the undownloaded fourth level asks for the download instead of starting the
        // game.
        card(levels, 3).performClick();
        AppDriver.idle();
        PopupBinaryPrompt prompt = (PopupBinaryPrompt) main.getSupportFragmentManager().findFragmentByTag("PopupAudioDownloadRequired");
        prompt.getView().findViewById(R.id.button_submit).performClick();
        waitFor(() -> PackInfo.getPackInfoWithId("minorpack").getIsDownloaded());
        // Finishing the download does not start the level by itself.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.getSupportFragmentManager().findFragmentById(R.id.my_frame).onResume();
        card(levels, 3).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        // The intent carries the 1-based level number and the pack id.
        assertEquals(4, game.getIntExtra("levelNumber", 0));
        assertEquals("minorpack", game.getStringExtra("packId"));
    }

    /** The pack's levels are built together, as the level list builds them. */
    static ILevelInfo level(String packId, int level) {
        // getList builds the levels up to the given one and the entry is picked by its 1-based
        // number.
        return MainGameLevelInfo.getList(packId, level).get(level - 1);
    }

    /**
     * Records one played level: the first mistakes guesses are wrong and the rest are right, e.g.
     * 10 guesses with 2 mistakes give 8 right ones.
     */
    static void play(String packId, int level, int guesses, int mistakes, boolean passed) {
        LevelPlayedStats stats = new LevelPlayedStats();
        stats.start(level, packId);
        for (int i = 0; i < guesses; i++) stats.incrementGuesses(i >= mistakes);
        stats.stop(passed);
    }

    @Test
    public void levelsPastTheFreeOnesNeedTheirPackAndStarsFollowAccuracy() throws Exception {
        AppDriver.launch();
        waitFor(() -> AppDriver.followNext() != null);
        assertTrue(level("starter", 2).getIsDownloaded());
        assertTrue(level("minorpack", 3).getIsDownloaded());
        ILevelInfo premium = level("minorpack", 4);
        assertFalse(premium.getIsDownloaded());
        // The premium level is not downloaded, yet it is not locked either.
        assertFalse(premium.isLevelLocked());

        // Stars follow the mistakes in ten guesses: 0 mistakes and passed give 3 stars, 1 mistake
        // and passed give 2, 2 mistakes and failed give 1, 3 mistakes and failed give 0.
        play("starter", 1, 10, 0, true);
        play("starter", 2, 10, 2, false);
        play("minorpack", 1, 10, 3, false);
        play("minorpack", 2, 10, 1, true);
        assertEquals(3, level("starter", 1).getNumberOfStars());
        assertEquals(1, level("starter", 2).getNumberOfStars());
        assertEquals(0, level("minorpack", 1).getNumberOfStars());
        assertEquals(2, level("minorpack", 2).getNumberOfStars());
    }
}
