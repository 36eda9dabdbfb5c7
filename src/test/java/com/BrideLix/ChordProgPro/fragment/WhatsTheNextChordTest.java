/*
 * Tests the timed what's-the-next-chord games in major and minor mode, reached through the app's
 * menus. startGame follows the launch, clicks the chosen mode, then builds the game activity from
 * the started intent with an ActivityController so a test can drive its lifecycle. Chord answers
 * are given with pick, which maps a function from 1 to 7 to its button. tearDown takes the
 * activity through its end so that the timer's thread stops.
 */
package com.BrideLix.ChordProgPro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.landabex.dacapo.Activity.WhatsTheNextChordActivity;
import com.landabex.dacapo.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The timed what's-the-next-chord games, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class WhatsTheNextChordTest {
    /**
     * Kept so tearDown can end the activity, and so tests can pause and resume it.
     */
    private ActivityController<WhatsTheNextChordActivity> game;

    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    @After
    public void tearDown() {
        // Stopping the screen ends the timer's thread.
        if (game != null) game.pause().stop().destroy();
    }

    /** Launch, start screen, chord games, next-chord modes. */
    public static MainActivity openModeChooser() {
        Activity activity = AppDriver.launch();
        Activity next;
        while ((next = AppDriver.followNext()) != null) activity = next;
        MainActivity main = (MainActivity) activity;
        main.findViewById(R.id.button_chordprog_legacy).performClick();
        AppDriver.idle();
        main.findViewById(R.id.nextchord_button).performClick();
        AppDriver.idle();
        return main;
    }

    private FragmentWhatsTheNextChord startGame(int modeButton) {
        MainActivity main = openModeChooser();
        main.findViewById(modeButton).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so the game activity is built and set up by
        // hand from it.
        game = Robolectric.buildActivity(WhatsTheNextChordActivity.class, intent).setup();
        AppDriver.idle();
        FragmentWhatsTheNextChord fragment = (FragmentWhatsTheNextChord)
                game.get().getSupportFragmentManager().findFragmentById(R.id.my_frame);
        click(R.id.startGameButton);
        return fragment;
    }

    private void click(int id) {
        game.get().findViewById(id).performClick();
        AppDriver.idle();
    }

    private String text(int id) {
        return ((TextView) game.get().findViewById(id)).getText().toString();
    }

    /**
     * function is 1-based: pick(5) clicks function5.
     */
    private void pick(int function) {
        int[] ids = {R.id.function1, R.id.function2, R.id.function3, R.id.function4,
                R.id.function5, R.id.function6, R.id.function7};
        click(ids[function - 1]);
    }

    @Test
    public void majorGameScoresRightPicksEndsOnAWrongOneAndKeepsTheHighScore() {
        FragmentWhatsTheNextChord fragment = startGame(R.id.major);
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.gameplay).getVisibility());
        assertEquals("V", ((TextView) game.get().findViewById(R.id.function5).findViewById(R.id.levelnum)).getText().toString());

        // The first pick of function 1 is right and scores 50; the next expected chord is then
        // function 5.
        pick(1);
        assertEquals("50", text(R.id.score));
        assertEquals(5, (int) fragment.currentSequence.get(0));

        click(R.id.tuning_button);
        assertTrue(fragment.tonicMediaPlayer.isPlaying());

        // Picking 1 again is wrong, so the game ends and shows the score together with the right
        // answer, V.
        pick(1);
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.gameOver).getVisibility());
        assertEquals("50\n Correct Answer was: V", text(R.id.yourScore));
        assertEquals(50, MySettings.getHighScoreWhatsTheNextChord(game.get()));

        click(R.id.replayButton);
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.gameplay).getVisibility());
        assertEquals("0", text(R.id.score));
    }

    @Test
    public void minorGameCountsDownAfterTheScreenReturnsAndEndsOnTimeout() throws InterruptedException {
        FragmentWhatsTheNextChord fragment = startGame(R.id.minor);
        assertEquals("i", ((TextView) game.get().findViewById(R.id.function1).findViewById(R.id.levelnum)).getText().toString());
        pick(1);
        assertEquals("50", text(R.id.score));

        // Home and back: the timer and the tonic work again.
        game.pause().stop();
        game.restart().start().resume();
        AppDriver.idle();
        click(R.id.tuning_button);
        assertTrue(fragment.tonicMediaPlayer.isPlaying());
        pick(fragment.currentSequence.get(0));
        assertEquals("100", text(R.id.score));

        // After 2.5 seconds the countdown has dropped below 10; about 9 more seconds let it run
        // out and end the game.
        Thread.sleep(2500);
        AppDriver.idle();
        assertTrue(Integer.parseInt(text(R.id.timer_text)) < 10);
        Thread.sleep(9000);
        AppDriver.idle();
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.gameOver).getVisibility());
        // Minor and major keep separate high scores, so the major one stays 0.
        assertEquals(100, MySettings.getHighScoreWhatsTheNextChordMinor(game.get()));
        assertEquals(0, MySettings.getHighScoreWhatsTheNextChord(game.get()));
    }

    @Test
    public void chordPoolGrowsWithTheStreakAndNeverRepeatsAChord() {
        FragmentWhatsTheNextChord fragment = startGame(R.id.major);
        int[] ids = {R.id.function1, R.id.function2, R.id.function3, R.id.function4,
                R.id.function5, R.id.function6, R.id.function7};
        for (int streak = 1; streak <= 30; streak++) {
            int previous = fragment.currentSequence.get(0);
            pick(previous);
            // The next chord is never the one just answered.
            assertNotEquals(previous, (int) fragment.currentSequence.get(0));
            // Index 0 is unused so that enabled[f] matches function f. A button counts as enabled
            // when its alpha is 1.
            boolean[] enabled = new boolean[8];
            for (int f = 1; f <= 7; f++) enabled[f] = game.get().findViewById(ids[f - 1]).getAlpha() == 1f;
            // Functions 1 and 5 are enabled from the start and 7 never is; 4 joins at a streak of
            // 5, 6 at 15, 2 at 25 and 3 at 30.
            assertEquals(streak >= 5, enabled[4]);
            assertEquals(streak >= 15, enabled[6]);
            assertEquals(streak >= 25, enabled[2]);
            assertEquals(streak >= 30, enabled[3]);
            assertTrue(enabled[1] && enabled[5] && !enabled[7]);
        }
        // 30 right picks at 50 points each give 1500.
        assertEquals("1500", text(R.id.score));
    }
}
