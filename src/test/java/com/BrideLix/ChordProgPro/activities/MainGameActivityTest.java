/*
 * Drives the chord-progression game screen end to end under Robolectric, from the pack list
 * through a level's guesses to its result popups and saved stats. Each test opens the starter
 * pack's level list, starts a level with startLevel, then clicks chord buttons found by button and
 * reads the hints, hearts and popups. setUp clears the database singletons and the game's static
 * state, because that state would otherwise carry from one test into the next. The first test
 * keeps the pack list's activity and level list in fields so it can go back to them after the game
 * finishes.
 */
package com.BrideLix.ChordProgPro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.fragment.ChordProgPacksTest;
import com.BrideLix.ChordProgPro.fragment.PopupChordProgGameSettings;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelEnded;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelComplete;
import com.BrideLix.ChordProgPro.fragment.PopupNoMoreLevels;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.landabex.dacapo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainGameActivityTest {
    /**
     * Set by startLevel and read again after the game closes, to check the level list's stars.
     */
    MainActivity main;
    RecyclerView levels;

    @Before
    public void setUp() throws Exception {
        AppDriver.describeMedia();
        ChordProgPacksTest.resetDatabases();
        // currentGameState is static, so a state left by an earlier test would change how the next
        // level reacts to input.
        MainGameActivity.currentGameState = MainGameActivity.GameState.NOT_STARTED;
    }

    /** Opens the starter pack's level list and starts the given level from it. */
    MainGameActivity startLevel(int level) throws Exception {
        main = ChordProgPacksTest.openPackList();
        ChordProgPacksTest.row(main, "Starter pack").performClick();
        AppDriver.idle();
        levels = main.getSupportFragmentManager().findFragmentById(R.id.my_frame).getView().findViewById(R.id.recycler_view);
        ChordProgPacksTest.card(levels, level - 1).performClick();
        // The card click starts the game activity, which followNext returns; the idle afterwards
        // lets its first layout and setup run.
        MainGameActivity game = (MainGameActivity) AppDriver.followNext();
        AppDriver.idleFor(100);
        return game;
    }

    /**
     * Walks every row of the chord button container and returns the first button whose chord
     * equals the given one. It throws an AssertionError instead of returning null, so a missing
     * chord fails the test at the lookup.
     */
    static ChordButton button(MainGameActivity game, Chord chord) {
        ViewGroup rows = game.findViewById(R.id.chordButtonsContainer);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                ChordButton b = (ChordButton) row.getChildAt(i);
                if (b.getChord().equals(chord)) return b;
            }
        }
        throw new AssertionError("no button " + chord);
    }

    /**
     * Returns the first activity of the given type in the RESUMED stage, or null if none is
     * resumed; used after recreate, when the old instance is no longer the one on screen.
     */
    static Activity resumed(Class<?> type) {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (type.isInstance(activity)) return activity;
        }
        return null;
    }

    static String text(MainGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void aLevelPlaysThroughAndTheLevelListShowsItsStars() throws Exception {
        // Level 2 plays clips 5 to 9 of the starter pack, so the loop index k is also the clip
        // index.
        MainGameActivity game = startLevel(2);
        ArrayList<InfoAudioFile> clips = InfoAudioFile.getAudioInfoFromPack("starter");
        ViewGroup hearts = game.findViewById(R.id.hearts_layout);
        for (int k = 5; k < 10; k++) {
            game.findViewById(R.id.play_button).performClick();
            AppDriver.idleFor(300);
            ArrayList<Chord> chords = clips.get(k).getChordSequence();
            // The first clip gets one wrong guess: while the clip plays only chords.get(0) is
            // right, so chords.get(1) costs a heart, leaving 2 of 3.
            if (k == 5) {
                button(game, chords.get(1)).performClick();
                assertEquals("Ouuuch...That's not right", text(game, R.id.statusHintTextView));
                assertEquals(2, hearts.getChildCount());
            }
            for (Chord chord : chords) button(game, chord).performClick();
            assertEquals("Sequence complete... Replaying", text(game, R.id.statusHintTextView));
            // The right arrow moves to the next clip; after the fifth clip it leads to the
            // level-complete popup instead.
            game.findViewById(R.id.rightArrow).performClick();
            AppDriver.idleFor(1000);
        }
        PopupChordTypeLevelComplete complete = (PopupChordTypeLevelComplete) game.getSupportFragmentManager().findFragmentByTag("PopupLevelComplete");
        ViewGroup stats = complete.getView().findViewById(R.id.stats_parent_view);
        // With that single mistake in the level, the first stat row shows 95.0%.
        assertEquals("95.0%", ((TextView) stats.getChildAt(0).findViewById(R.id.value)).getText().toString());
        // The popup's second button asks for the next level; level 2 is the last one here, so the
        // no-more-levels popup appears and its OK button closes the game.
        complete.getView().findViewById(R.id.button2).performClick();
        AppDriver.idle();
        PopupNoMoreLevels noMore = (PopupNoMoreLevels) game.getSupportFragmentManager().findFragmentByTag("popupNoMoreLevels");
        noMore.getView().findViewById(R.id.no_more_levels_ok_button).performClick();
        AppDriver.idle();
        assertTrue(game.isFinishing());
        // The one wrong press on clip index 5 is saved under audio_id starter6 with a count of 1.
        Cursor mistakes = DbHelper.getInstance().getWritableDatabase().rawQuery("SELECT mistakes FROM audio_mistake_count WHERE audio_id = 'starter6'", null);
        mistakes.moveToFirst();
        assertEquals(1, mistakes.getInt(0));

        // Calling onResume by hand makes the level list read its stats again, as it would when the
        // user comes back to it.
        main.getSupportFragmentManager().findFragmentById(R.id.my_frame).onResume();
        // Card 1 is level 2: its second star is lit and its third is not.
        ViewGroup stars = ChordProgPacksTest.card(levels, 1).findViewById(R.id.stars_layout_holder);
        assertEquals(R.mipmap.favorite_selected, shadowOf(((ImageView) stars.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.favorite_unselected, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsShowRomanNumeralsAndTurnOnGameOver() throws Exception {
        MainGameActivity game = startLevel(1);
        game.findViewById(R.id.settingsButton).performClick();
        AppDriver.idle();
        // The settings popup is registered under the tag TAG.
        PopupChordProgGameSettings settings = (PopupChordProgGameSettings) game.getSupportFragmentManager().findFragmentByTag("TAG");
        settings.getView().findViewById(R.id.setting_guessingInterface).findViewById(R.id.setting_roman_numeral).performClick();
        settings.getView().findViewById(R.id.isGameOverGame).performClick();
        settings.dismiss();
        AppDriver.idle();
        // Recreated with the settings open, as on rotation, the dialog closes.
        game.findViewById(R.id.settingsButton).performClick();
        AppDriver.idle();
        game.recreate();
        AppDriver.idle();
        game = (MainGameActivity) resumed(MainGameActivity.class);
        assertNull(game.getSupportFragmentManager().findFragmentByTag("TAG"));
        Chord c = InfoAudioFile.getAudioInfoFromPack("starter").get(0).getChordSequence().get(0);
        // With roman numerals on, the first chord of clip 0 is labelled I; the label sits four
        // ViewGroups deep in the button.
        assertEquals("I", ((TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) button(game, c).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());

        game.findViewById(R.id.play_button).performClick();
        AppDriver.idleFor(300);
        Chord wrong = InfoAudioFile.getAudioInfoFromPack("starter").get(0).getChordSequence().get(1);
        // Game over is on, so three wrong presses use up all three hearts and end the level.
        for (int i = 0; i < 3; i++) button(game, wrong).performClick();
        AppDriver.idle();
        // The level-ended popup is added under the level-complete tag, so the test checks its
        // class rather than the tag.
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("PopupChordTypeLevelComplete") instanceof PopupChordTypeLevelEnded);
        Cursor row = DbStats.getInstance().getWritableDatabase().rawQuery("SELECT is_level_passed FROM gamestats WHERE game_id = 'starter'", null);
        row.moveToFirst();
        assertEquals(0, row.getInt(0));
    }

    @Test
    public void onlyTheNextChordOfAPlayingClipCountsAsRight() throws Exception {
        MainGameActivity game = startLevel(1);
        ArrayList<Chord> chords = InfoAudioFile.getAudioInfoFromPack("starter").get(0).getChordSequence();
        ViewGroup hearts = game.findViewById(R.id.hearts_layout);
        RecyclerView guessed = game.findViewById(R.id.recycler_view);
        // Before the play button is pressed, a wrong chord costs no heart.
        button(game, chords.get(1)).performClick();
        assertEquals(3, hearts.getChildCount());

        game.findViewById(R.id.play_button).performClick();
        AppDriver.idleFor(300);
        // While the clip plays, a wrong chord costs a heart and adds nothing to the list of
        // guessed chords.
        button(game, chords.get(1)).performClick();
        assertEquals(2, hearts.getChildCount());
        assertEquals(0, guessed.getAdapter().getItemCount());
        button(game, chords.get(0)).performClick();
        assertEquals("Correct", text(game, R.id.statusHintTextView));
        assertEquals(1, guessed.getAdapter().getItemCount());
        for (int i = 1; i < chords.size(); i++) button(game, chords.get(i)).performClick();
        // Once the whole sequence is guessed, a further wrong press costs no heart: hearts stay at
        // 2 and the guessed list keeps its size.
        button(game, chords.get(2)).performClick();
        assertEquals(2, hearts.getChildCount());
        assertEquals(chords.size(), guessed.getAdapter().getItemCount());
    }

    @Test
    public void aNewLevelIgnoresTheArrowAndGuessesBeforeItsClipPlays() throws Exception {
        // As after a lost game's Retry: the last game ended while guessing.
        MainGameActivity.currentGameState = MainGameActivity.GameState.GUESSING;
        MainGameActivity game = startLevel(1);
        // The arrow is ignored, so audioIndex stays at clip 0.
        game.findViewById(R.id.rightArrow).performClick();
        AppDriver.idle();
        assertEquals(0, game.audioIndex);
        // A wrong chord before the clip has played costs no heart, even though the leftover state
        // was GUESSING.
        button(game, InfoAudioFile.getAudioInfoFromPack("starter").get(0).getChordSequence().get(1)).performClick();
        assertEquals(3, ((ViewGroup) game.findViewById(R.id.hearts_layout)).getChildCount());
    }
}
