/*
 * Drives the chord-type recognition game under Robolectric: openOverview launches the app, follows
 * StarterSetup to the main activity and clicks through to the level list, and the games are then
 * played by clicking answer buttons chosen against the activity's current correct chord. setUp
 * installs the media description and calls resetDatabases before every test. closeHint reads and
 * dismisses one overlay at a time, button picks a right or wrong answer, startLevel opens a level
 * directly with the tutorial marked done, and played stores level stats with a fixed time so that
 * star counts can be checked without a clock.
 */
package com.BrideLix.ChordProgPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.data.ChordQualityLevelInfo;
import com.BrideLix.ChordProgPro.data.LevelPlayedStats;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.fragment.ChordProgPacksTest;
import com.BrideLix.ChordProgPro.fragment.FragmentWhatsMyTypeLevelOverview;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelComplete;
import com.BrideLix.ChordProgPro.fragment.PopupChordTypeLevelEnded;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChordTypeRecognitionActivityTest {
    /**
     * Set by openOverview and used again after a level ends to navigate back to the overview.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.describeMedia();
        ChordProgPacksTest.resetDatabases();
    }

    RecyclerView openOverview() throws Exception {
        AppDriver.launch();
        // A one-element array lets the lambda store the started activity, since a lambda can only
        // assign through an effectively final reference.
        Activity[] next = new Activity[1];
        // waitFor keeps calling followNext until StarterSetup's next activity has been started and
        // returned.
        ChordProgPacksTest.waitFor(() -> (next[0] = AppDriver.followNext()) != null);
        main = (MainActivity) next[0];
        main.findViewById(R.id.button_chordprog_legacy).performClick();
        // Each click is followed by idle so the resulting fragment change has run before the next
        // findViewById.
        AppDriver.idle();
        main.findViewById(R.id.chordtype_button).performClick();
        AppDriver.idle();
        return main.findViewById(R.id.recycler_view);
    }

    /** The title of the tutorial hint on top of the screen, which is then closed by a tap; null without one. */
    static String closeHint(Activity activity) {
        // The decor's last child is drawn on top, so an overlay shown over the screen is found
        // there.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        // Only a clickable FrameLayout counts as a hint; anything else on top gives null.
        if (!(top instanceof FrameLayout) || !top.isClickable()) return null;
        // The title is the first TextView inside the overlay's first child; any other layout would
        // throw ClassCastException here.
        String title = ((TextView) ((ViewGroup) ((ViewGroup) top).getChildAt(0)).getChildAt(0)).getText().toString();
        // Tapping dismisses the overlay, so repeated calls return successive hints in order.
        top.performClick();
        return title;
    }

    static ChordButton button(Activity game, boolean right) {
        ChordTypeRecognitionActivity a = (ChordTypeRecognitionActivity) game;
        ViewGroup rows = game.findViewById(R.id.chordButtonsContainer);
        // Rows are scanned in order and the first match wins, so the same wrong button comes back
        // while the clip stays the same.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                ChordButton b = (ChordButton) row.getChildAt(i);
                // A button matches when "same type as the correct chord" equals right; right=false
                // therefore gives any button of another type.
                if (b.getChord().chordType.equals(a.levelData.getCurrentCorrectChord().chordType) == right) return b;
            }
        }
        // Reached when no button fits, for example when every button holds the correct type and a
        // wrong one was asked for.
        throw new AssertionError();
    }

    @Test
    public void overviewListsTheLevelsOfTheDataFile() throws Exception {
        RecyclerView levels = openOverview();
        assertEquals(3, levels.getAdapter().getItemCount());
        assertEquals("C, Cm", ((TextView) ChordProgPacksTest.card(levels, 0).findViewById(R.id.main_info_text)).getText().toString());
        // Index 2 is the third level, whose card lists three chords.
        View card = ChordProgPacksTest.card(levels, 2);
        assertEquals("Cmaj7, Cm7, C7", ((TextView) card.findViewById(R.id.main_info_text)).getText().toString());
        card.performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(ChordTypeRecognitionActivity.class.getName(), game.getComponent().getClassName());
        // Clicking the card at index 2 asks for levelNumber 3, so level numbers are the list
        // position plus one.
        assertEquals(3, game.getIntExtra("levelNumber", 0));
    }

    @Test
    public void aLevelPlaysThroughAndNextLevelOpensTheNext() throws Exception {
        RecyclerView levels = openOverview();
        ChordProgPacksTest.card(levels, 0).performClick();
        ChordTypeRecognitionActivity game = (ChordTypeRecognitionActivity) AppDriver.followNext();
        // 400 ms of looper time lets the game put up its first hint; three hints must be closed in
        // this order before playing.
        AppDriver.idleFor(400);
        assertEquals("Play button", closeHint(game));
        assertEquals("Melodic hint", closeHint(game));
        assertEquals("Harmonic hint", closeHint(game));

        ViewGroup hearts = game.findViewById(R.id.hearts_layout);
        for (int k = 0; k < 4; k++) {
            game.findViewById(R.id.play_button).performClick();
            AppDriver.idleFor(300);
            // Only the first round also tries wrong answers, which brings up the "Chords" hint and
            // leaves two heart views.
            if (k == 0) {
                button(game, false).performClick();
                assertEquals("Chords", closeHint(game));
                button(game, false).performClick();
                assertEquals(2, hearts.getChildCount());
            }
            button(game, true).performClick();
            if (k == 0) assertEquals("Correct answer!", closeHint(game));
            // After a right answer, play is pressed again and 100 ms idled before the next round
            // starts.
            game.findViewById(R.id.play_button).performClick();
            AppDriver.idleFor(100);
        }
        PopupChordTypeLevelComplete complete = (PopupChordTypeLevelComplete) game.getSupportFragmentManager().findFragmentByTag("PopupLevelComplete");
        ViewGroup stats = complete.getView().findViewById(R.id.stats_parent_view);
        // The first stats row is expected to read 80.0% after this play-through.
        assertEquals("80.0%", ((TextView) stats.getChildAt(0).findViewById(R.id.value)).getText().toString());
        complete.getView().findViewById(R.id.button2).performClick();
        AppDriver.idle();
        // button2 finishes the game and starts the next level, numbered 2.
        assertTrue(game.isFinishing());
        assertEquals(2, AppDriver.followNext().getIntent().getIntExtra("levelNumber", 0));

        main.navigate(new FragmentWhatsMyTypeLevelOverview());
        AppDriver.idle();
        ViewGroup stars = ChordProgPacksTest.card(main.findViewById(R.id.recycler_view), 0).findViewById(R.id.stars_layout_holder);
        // Back on the overview, level 1's first star uses the selected drawable, so the finished
        // level earned at least one star.
        assertEquals(R.mipmap.favorite_selected, shadowOf(((ImageView) stars.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    static ChordTypeRecognitionActivity startLevel(int level) {
        // With the tutorial flag set, no hints cover the buttons.
        MySettings.setSetting("CHORDTYPE_TUTORIAL_COMPLETE", "true", RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChordTypeRecognitionActivity.class);
        intent.putExtra("levelNumber", level);
        ChordTypeRecognitionActivity game = AppDriver.start(ChordTypeRecognitionActivity.class, intent);
        // Play is pressed and 300 ms idled so a clip has started before the caller guesses.
        game.findViewById(R.id.play_button).performClick();
        AppDriver.idleFor(300);
        return game;
    }

    @Test
    public void theChordTypeDecidesAndAGuessedClipCanBeCompared() throws Exception {
        ChordTypeRecognitionActivity game = startLevel(2);
        ViewGroup hearts = game.findViewById(R.id.hearts_layout);
        // One wrong answer leaves two heart views.
        button(game, false).performClick();
        assertEquals(2, hearts.getChildCount());
        button(game, true).performClick();
        // After a right answer, a wrong click costs no heart and the state text shows "Replaying
        // ", comparing the guessed chord type with the clip.
        button(game, false).performClick();
        assertEquals(2, hearts.getChildCount());
        assertTrue(((TextView) game.findViewById(R.id.game_state_text_view)).getText().toString().startsWith("Replaying "));

        game.findViewById(R.id.play_button).performClick();
        AppDriver.idleFor(100);
        game.findViewById(R.id.play_button).performClick();
        AppDriver.idleFor(300);
        // On the next clip two wrong answers use up the remaining hearts.
        for (int i = 0; i < 2; i++) button(game, false).performClick();
        AppDriver.idle();
        // The failure popup is stored under the complete popup's tag, so the instanceof check
        // tells the two apart.
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("PopupChordTypeLevelComplete") instanceof PopupChordTypeLevelEnded);
        // A failed level earns no stars.
        assertEquals(0, new ChordQualityLevelInfo(2, new String[0]).getNumberOfStars());
    }

    static void played(int level, int clips, int seconds) {
        // The clip count stored here is the divisor for time per clip.
        DbStats.getInstance().writeAudioCountForLevel(clips, level);
        LevelPlayedStats stats = new LevelPlayedStats() {
            @Override
            public int getTimeSpentInLevel() {
                // Overriding getTimeSpentInLevel fixes the measured time at seconds * 1000 ms.
                return seconds * 1000;
            }
        };
        stats.start(level, ChordQualityLevelInfo.id);
        // stop(true) after start records this as a finished run of the level.
        stats.stop(true);
    }

    @Test
    public void starsFollowTheBestTimePerClip() {
        // Time per clip is 15/4 = 3.75 s for level 1, 30/6 = 5 s for level 2 and 60/6 = 10 s for
        // level 3.
        played(1, 4, 15);
        played(2, 6, 30);
        played(3, 6, 60);
        assertEquals(3, new ChordQualityLevelInfo(1, new String[0]).getNumberOfStars());
        assertEquals(2, new ChordQualityLevelInfo(2, new String[0]).getNumberOfStars());
        assertEquals(1, new ChordQualityLevelInfo(3, new String[0]).getNumberOfStars());
        // Level 4 has no stored stats and gets 0 stars.
        assertEquals(0, new ChordQualityLevelInfo(4, new String[0]).getNumberOfStars());
    }
}
