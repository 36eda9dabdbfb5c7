/*
 * Plays the older game modes to their end screens under Robolectric, against level data that
 * LegacyHostTest.startHostWithLevelData waits for. The grid test binds the level list by hand,
 * answers each poppack clip with tap, checks that destroying the game leaves no new chord player
 * thread, then follows LevelCompleteActivity to AllLevelsCompletedActivity. The level-mode test
 * opens its fragment through EventTracker, changes the settings popup and answers each clip's
 * diatonic numbers. The last test checks that replay from the complete screen starts the same
 * level again.
 */
package com.BrideLix.ChordProgPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.BrideLix.ChordProgPro.GuessMechanisms.ButtonGuessingView;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.adapters.LevelNumberAdapter;
import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.data.InfoAudioFile;
import com.BrideLix.ChordProgPro.fragment.FragmentLevelModePlay;
import com.BrideLix.ChordProgPro.fragment.MainGamesFragment;
import com.BrideLix.ChordProgPro.gamePlay.ChordProgGamePlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LegacyGamesTest {
    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    /**
     * Buttons are matched by chord string, ignoring case; an unmatched name fails with the name in
     * the message.
     */
    static void tap(ViewGroup buttons, String chord) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (((ChordButton) button).getChord().getChordString().equalsIgnoreCase(chord)) {
                // A down and an up touch event at (1,1) go through the view's touch handling
                // rather than only a click listener.
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                // 10 ms of looper time lets the guess be handled before the next tap.
                AppDriver.idleFor(10);
                return;
            }
        }
        throw new AssertionError("no button " + chord);
    }

    @Test
    public void aGridLevelPlaysThroughToTheEndScreens() throws InterruptedException {
        MainActivity host = LegacyHostTest.startHostWithLevelData();
        // The adapter is built outside any RecyclerView, so one holder for position 0 is created,
        // bound and clicked to start level 1.
        LevelNumberAdapter levels = new LevelNumberAdapter(host, host.getSupportFragmentManager());
        levels.setData(InfoAudioFile.getHistory(InfoAudioFile.getAudioInfoFromPack("poppack"), "poppack"));
        LevelNumberAdapter.LevelViewHolder level1 = levels.onCreateViewHolder(new FrameLayout(host), 0);
        levels.onBindViewHolder(level1, 0);
        level1.itemView.performClick();

        // The threads alive before the game starts; only threads started after this point are
        // checked later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ChordProgGamePlayActivity game = (ChordProgGamePlayActivity) AppDriver.followNext();
        // The guessing view is the first child of guessingInterfaceParent.
        ButtonGuessingView buttons = (ButtonGuessingView) ((ViewGroup) game.findViewById(R.id.guessingInterfaceParent)).getChildAt(0);
        for (InfoAudioFile clip : InfoAudioFile.getAudioInfoFromPack("poppack")) {
            game.findViewById(R.id.center_button).performClick();
            // The clip's second chord is tapped once before the whole sequence is tapped in order.
            tap(buttons, clip.getChordStringSequence().get(1));
            for (String chord : clip.getChordStringSequence()) {
                tap(buttons, chord);
            }
            // The center button is pressed again after the answers, and idle runs what it posts.
            game.findViewById(R.id.center_button).performClick();
            AppDriver.idle();
        }

        // Closing the game ends its chord player's thread.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(game);
        // 700 ms of real time gives the player's thread time to end.
        Thread.sleep(700);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Fails if a thread named ChordStringSequencePlayer is still alive and was not there
            // before the game.
            assertFalse(thread.getName().equals("ChordStringSequencePlayer") && !before.contains(thread));
        }

        LevelCompleteActivity complete = (LevelCompleteActivity) AppDriver.followNext();
        assertEquals("Level 1 complete", ((TextView) complete.findViewById(R.id.level_x_complete_text_view)).getText().toString());
        // After the pack's five clips the rad2 row reads 5.
        assertEquals("5", ((TextView) complete.findViewById(R.id.rad2).findViewById(R.id.value)).getText().toString());
        complete.findViewById(R.id.next_level_button).performClick();
        // The next level after level 1 of this pack opens AllLevelsCompletedActivity.
        assertTrue(AppDriver.followNext() instanceof AllLevelsCompletedActivity);
    }

    @Test
    public void aLevelModeLevelPlaysToItsCompletePopup() throws InterruptedException {
        MainActivity host = LegacyHostTest.startHostWithLevelData();
        Bundle args = new Bundle();
        args.putInt("levelnum", 1);
        args.putString("packId", "poppack");
        FragmentLevelModePlay play = new FragmentLevelModePlay();
        play.setArguments(args);
        // The fragment is shown through the LAUNCH_FRAGMENT event, with level 1 of poppack as its
        // arguments.
        EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", play);
        AppDriver.idle();

        // A NAV_EVENT with the settings action puts up the dialog tagged popupSettings.
        EventTracker.getIntance().dispatchEvent(Event.NAV_EVENT, R.id.action_fragment_settings);
        AppDriver.idle();
        DialogFragment settings = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("popupSettings");
        for (int slider : new int[]{R.id.slider1, R.id.slider2})
            assertEquals("C", ((TextView) settings.getView().findViewById(slider).findViewById(R.id.scale_slider_value)).getText().toString());
        // select_relative in the first button group is chosen and submitted.
        settings.getView().findViewById(R.id.buttonParent1).findViewById(R.id.select_relative).performClick();
        settings.getView().findViewById(R.id.button_submit).performClick();
        AppDriver.idle();
        RecyclerView answers = host.findViewById(R.id.recycler_view);
        // The answer list's first label is 1.
        assertEquals("1", ((TextView) answers.getChildAt(0).findViewById(R.id.levelnum)).getText().toString());

        host.findViewById(R.id.play_button).performClick();
        // A player answers once the clip is heard: the player's observer thread marks its first chord.
        Thread.sleep(200);
        // idle runs the main-looper work posted while the clip was heard.
        AppDriver.idle();
        for (InfoAudioFile clip : InfoAudioFile.getAudioInfoFromPack("poppack")) {
            // A clip without diatonic numbers would give this test nothing to answer.
            assertFalse(clip.getDiatonicSequence().isEmpty());
            for (int function : clip.getDiatonicSequence()) {
                View answer = null;
                for (int i = 0; i < answers.getChildCount(); i++) {
                    TextView label = answers.getChildAt(i).findViewById(R.id.levelnum);
                    // Rows are compared by label text; if several match, the last one is clicked.
                    if (label.getText().toString().equals("" + function)) answer = answers.getChildAt(i);
                }
                assertNotNull("no answer " + function, answer);
                answer.performClick();
                AppDriver.idleFor(10);
            }
            // 1500 ms between clips lets the game move on to the next clip.
            AppDriver.idleFor(1500);
        }

        DialogFragment complete = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("levelComplete");
        assertEquals("Level 1 complete", ((TextView) complete.getView().findViewById(R.id.level_complete_title)).getText().toString());
        complete.getView().findViewById(R.id.level_complete_continue_button).performClick();
        // Continue from the complete popup shows the games fragment again.
        assertTrue(LegacyHostTest.shown(host) instanceof MainGamesFragment);
    }

    @Test
    public void replayOnThePacksLastLevelPlaysItAgain() throws InterruptedException {
        LegacyHostTest.startHostWithLevelData();
        Intent done = new Intent(RuntimeEnvironment.getApplication(), LevelCompleteActivity.class);
        done.putExtra("levelNumber", 1);
        done.putExtra("packId", "poppack");
        // The complete screen takes levelNumber, while the replay intent it starts carries
        // levelnum.
        AppDriver.start(LevelCompleteActivity.class, done).findViewById(R.id.replayButton).performClick();
        Intent replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChordProgGamePlayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(1, replay.getIntExtra("levelnum", 0));
    }
}
