/*
 * Walks the drills part of the app under Robolectric: the level lists reached from the main menu,
 * the exercise host BaseExerciseActivity, and the results screen with its next, retry and exit
 * buttons. Helpers start a host with a level number and a fragment class name, tap past the start
 * overlay, and find the right answer button by asking the fragment for its current question.
 * playLevel uses those helpers to play fifty right answers. pressOnResults stops the host, runs
 * the results screen the host asked for and feeds that screen's result back, so the test sees what
 * the host starts next. Finished levels are checked against the exercise_stat and gamestats tables
 * and the best result shown in the list.
 */
package com.landabex.dacapo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Activity.BaseExerciseActivity;
import com.landabex.dacapo.Activity.ExcerciseCompletedActivity;
import com.landabex.dacapo.Views.ProgressionView;
import com.landabex.dacapo.chordExcercise.ChordRecognitionFragment;
import com.landabex.dacapo.database.GamestatsDbHelper;
import com.landabex.dacapo.intervalExercises.HarmonicQuestion;
import com.landabex.dacapo.intervalExercises.IntervalRecognitionFragment;
import com.landabex.dacapo.intervalExercises.NoteCollectionGuessingFragment;
import com.landabex.dacapo.utils.MySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrillsTest {
    @Before
    public void setUp() throws Exception {
        AppDriver.describeMedia();
        // Static state outlives a test in the same sandbox: the database helper holds the old
        // application and the explanation counter is raised once per process.
        Field instance = GamestatsDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        IntervalRecognitionFragment.timesCreatedInSession = 0;
    }

    /**
     * Launches the app and follows each activity it starts in turn until nothing more is started.
     * It then opens the drills menu from the last activity, which the cast requires to be
     * MainActivity.
     */
    private static MainActivity drillsMenu() {
        Activity activity = AppDriver.launch();
        Activity next;
        while ((next = AppDriver.followNext()) != null) activity = next;
        activity.findViewById(R.id.drills_button).performClick();
        AppDriver.idleFor(2000);
        return (MainActivity) activity;
    }

    /**
     * Opens one drills category and returns the recycler_view that lists its levels; a back press
     * closes it again.
     */
    private static RecyclerView openList(MainActivity main, int button) {
        main.findViewById(button).performClick();
        AppDriver.idleFor(2000);
        return main.findViewById(R.id.recycler_view);
    }

    private static ActivityController<BaseExerciseActivity> startExercise(Class<?> fragment, int level) {
        return startExercise(fragment, level, new Intent(RuntimeEnvironment.getApplication(), BaseExerciseActivity.class));
    }

    /**
     * The host reads the level from LEVEL_NUMBER_BUNDLE_KEY and the exercise from the fragment's
     * class name; setup drives the activity through create, start and resume before the looper is
     * idled.
     */
    private static ActivityController<BaseExerciseActivity> startExercise(Class<?> fragment, int level, Intent intent) {
        intent.putExtra("LEVEL_NUMBER_BUNDLE_KEY", level);
        intent.putExtra("FRAGMENT_NAME_KEY", fragment.getName());
        ActivityController<BaseExerciseActivity> controller = Robolectric.buildActivity(BaseExerciseActivity.class, intent).setup();
        AppDriver.idle();
        return controller;
    }

    /**
     * A single ACTION_DOWN on the overlay starts the exercise; 1.5 simulated seconds then pass
     * before the caller reads the question.
     */
    private static void tapToStart(Activity activity) {
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.touch_interseption_view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.idleFor(1500);
    }

    /**
     * Flattens the rows of guessing_buttons_parent into one list, top row first and left to right
     * within a row. rightButton relies on this order to match a button's index to the index of its
     * choice in the level's harmonic structure.
     */
    private static ArrayList<Button> answerButtons(Activity activity) {
        ArrayList<Button> buttons = new ArrayList<>();
        ViewGroup parent = activity.findViewById(R.id.guessing_buttons_parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) parent.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) buttons.add((Button) row.getChildAt(j));
        }
        return buttons;
    }

    /** The index of the button for the question the exercise asks now, read from the fragment. */
    private static int rightButton(BaseExerciseActivity activity, Object[] choices) throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // getCurrentQuestion is looked up on NoteCollectionGuessingFragment, so invoke works for
        // any fragment that extends it, interval and chord exercises alike.
        Method question = NoteCollectionGuessingFragment.class.getDeclaredMethod("getCurrentQuestion");
        question.setAccessible(true);
        // indexOf gives -1 when the question's structure is not among the choices, and the
        // caller's get(-1) then throws.
        return Arrays.asList(choices).indexOf(((HarmonicQuestion) question.invoke(fragment)).getHarmonicStructure());
    }

    /** Answers every question, the first `wrong` ones once wrongly before the right button. */
    private static void playLevel(BaseExerciseActivity activity, Object[] choices, int wrong) throws Exception {
        tapToStart(activity);
        // Fifty right answers finish a level; a wrong press before the right one does not use up a
        // question.
        for (int q = 0; q < 50; q++) {
            int right = rightButton(activity, choices);
            ArrayList<Button> buttons = answerButtons(activity);
            // The wrong press takes the next button round the list. For example, right = 3 of 4
            // buttons gives (3+1)%4 = 0, which is never the right button while there are at least
            // two.
            if (q < wrong) buttons.get((right + 1) % buttons.size()).performClick();
            buttons.get(right).performClick();
            // Next is only shown after a right answer, as the host test checks; 600 ms passes
            // before the next question is read.
            activity.findViewById(R.id.lesson_forward_button).performClick();
            AppDriver.idleFor(600);
        }
    }

    /** Shows the results screen the exercise asked for, presses a button and hands its answer back. */
    private static Intent pressOnResults(ActivityController<BaseExerciseActivity> host, Intent results, int button) {
        // The host is paused and stopped as it would be behind the results screen, and it is
        // restarted only after the screen has set its result.
        host.pause().stop();
        ExcerciseCompletedActivity screen = AppDriver.start(ExcerciseCompletedActivity.class, results);
        AppDriver.idleFor(2500);
        screen.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(screen);
        host.restart();
        // receiveResult delivers the screen's code and intent to the host as the answer to the
        // request it started with results.
        shadowOf(host.get()).receiveResult(results, shadow.getResultCode(), shadow.getResultIntent());
        host.resume();
        // Returns what the host starts in response, or null when it starts nothing, as after a
        // category's last level.
        return shadowOf(host.get()).getNextStartedActivity();
    }

    /**
     * Runs a single-number SQL query on the stats database opened through the helper's singleton.
     */
    private static long count(String sql) {
        SQLiteDatabase db = GamestatsDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void levelListsListTheirLevelsAndATapOpensTheLevel() {
        MainActivity main = drillsMenu();
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        // Level counts for each category button in order; button3's list is the chord recognition
        // list.
        int[] levels = {69, 51, 44, 50, 59};
        for (int i = 0; i < buttons.length; i++) {
            RecyclerView list = openList(main, buttons[i]);
            assertEquals(levels[i], list.getAdapter().getItemCount());
            if (buttons[i] == R.id.button3)
                assertEquals("Chord recognition drills", ((TextView) main.findViewById(R.id.header_text)).getText().toString());
            if (buttons[i] == R.id.button2) {
                // Adapter position 1 is level 2 of button2's list, an interval recognition level
                // that has not been passed in this test.
                View card = list.findViewHolderForAdapterPosition(1).itemView;
                assertEquals("Not passed", ((TextView) card.findViewById(R.id.seconds_text_view)).getText().toString());
                card.performClick();
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(BaseExerciseActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(2, started.getIntExtra("LEVEL_NUMBER_BUNDLE_KEY", 0));
                assertEquals(IntervalRecognitionFragment.class.getName(), started.getStringExtra("FRAGMENT_NAME_KEY"));
            }
            // Back returns to the category menu before the next button is pressed.
            main.onBackPressed();
            AppDriver.idleFor(1000);
        }
    }

    @Test
    public void exerciseHostStartsOnTapShowsNextAfterARightAnswerAndKeepsSettings() throws Exception {
        BaseExerciseActivity activity = startExercise(IntervalRecognitionFragment.class, 1).get();
        View overlay = activity.findViewById(R.id.touch_interseption_view);
        ViewGroup explanation = activity.findViewById(R.id.explanation_view_parent);
        // The explanation view holds two children while the explanation is shown; the later start
        // from results expects one.
        assertEquals(2, explanation.getChildCount());
        View next = activity.findViewById(R.id.lesson_forward_button);
        assertEquals(View.GONE, next.getVisibility());

        tapToStart(activity);
        assertEquals(View.GONE, overlay.getVisibility());
        Object[] choices = IntervalRecognitionFragment.getParamsForLevel(1).getHarmonicStructure();
        int right = rightButton(activity, choices);
        // 1 - right swaps index 0 and 1, so this presses the other of the first two buttons, a
        // wrong answer.
        answerButtons(activity).get(1 - right).performClick();
        assertEquals(View.GONE, next.getVisibility());
        answerButtons(activity).get(right).performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        AppDriver.idleFor(600);
        // Next hides again once the following question is up.
        assertEquals(View.GONE, next.getVisibility());
        answerButtons(activity).get(rightButton(activity, choices)).performClick();
        Field progress = ProgressionView.class.getDeclaredField("trackProgress");
        progress.setAccessible(true);
        // trackProgress is read by reflection and expected at 0.02, which is one fiftieth of a
        // level.
        assertEquals(0.02f, progress.getFloat(activity.findViewById(R.id.progress_view)), 0.001f);

        activity.findViewById(R.id.imageButton2).performClick();
        AppDriver.idle();
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("popupSettings");
        ViewGroup rows = popup.getView().findViewById(R.id.settings_container);
        // Row 0's switch turns sound effects on. Row 1 is the playback speed, where 500 is capped
        // to 300 both in the stored setting and in the text field.
        rows.getChildAt(0).findViewById(R.id.settings_switch).performClick();
        EditText bpm = rows.getChildAt(1).findViewById(R.id.edit_text);
        bpm.setText("500");
        bpm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(MySettings.getBooleanSetting(MySettings.BooleanSetting.soundFxEnabled, activity));
        assertEquals(300, MySettings.getIntegerSetting(MySettings.IntegerSetting.harmonicQuestionPlaybackSpeed, activity));
        assertEquals("300", bpm.getText().toString());

        // A level started from the results screen shows no explanation.
        IntervalRecognitionFragment.timesCreatedInSession = 0;
        // The counter is reset first, so only the false flag can be why the explanation is left
        // out.
        Intent fromResults = new Intent(activity, BaseExerciseActivity.class).putExtra("FLAG_SHOW_EXPLANATION_TEXT_KEY", false);
        BaseExerciseActivity again = startExercise(IntervalRecognitionFragment.class, 2, fromResults).get();
        // One child here, against two above, because the explanation is not added.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.explanation_view_parent)).getChildCount());
    }

    @Test
    public void resultsScreenShowsTheResultAndAnswersRetryAndExit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExcerciseCompletedActivity.class);
        // Seventeen mistakes with zero stars: the header reads Level failed.
        intent.putExtra("MISTAKES_KEY", 17);
        intent.putExtra("STARS_KEY", 0);
        intent.putExtra("TIME_SEC_KEY", 95);
        intent.putExtra("LEVEL_NUMBER_KEY", 7);
        ExcerciseCompletedActivity screen = AppDriver.start(ExcerciseCompletedActivity.class, intent);
        assertEquals("Level failed", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
        // 2.5 simulated seconds pass before the stats table is read.
        AppDriver.idleFor(2500);
        ViewGroup table = screen.findViewById(R.id.quizstat_table);
        // Row 0 shows the time in seconds and row 1 the mistake count.
        assertEquals("95 sek", ((TextView) table.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("17", ((TextView) table.getChildAt(1).findViewById(R.id.value)).getText().toString());
        // green_button2 answers RESULT_GO_TO_NEXT_LEVEL with the level it was given, 7 here, in
        // RESULT_NEXT_LEVEL_KEY, so the host reopens that same level.
        screen.findViewById(R.id.green_button2).performClick();
        assertEquals(ExcerciseCompletedActivity.RESULT_GO_TO_NEXT_LEVEL, shadowOf(screen).getResultCode());
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra("RESULT_NEXT_LEVEL_KEY", 0));

        // A second screen is started because the first has already set its result.
        ExcerciseCompletedActivity other = AppDriver.start(ExcerciseCompletedActivity.class, intent);
        AppDriver.idleFor(2500);
        other.findViewById(R.id.red_button).performClick();
        assertEquals(ExcerciseCompletedActivity.RESULT_EXIT_RESULT_CODE, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    @Test
    public void intervalLevelIsPlayedThroughAndItsBestResultIsListed() throws Exception {
        ActivityController<BaseExerciseActivity> host = startExercise(IntervalRecognitionFragment.class, 2);
        // Three questions are each answered wrongly once before the right button.
        playLevel(host.get(), IntervalRecognitionFragment.getParamsForLevel(2).getHarmonicStructure(), 3);

        // 53 rows: 50 right answers plus 3 wrong ones, all stored under the DESCENDING variant id
        // for this level.
        assertEquals(53, count("SELECT count(*) FROM exercise_stat WHERE exercise_id = 'IntervalRecognitionAural_DESCENDING'"));
        assertEquals(3, count("SELECT count(*) FROM exercise_stat WHERE is_correct = 0"));
        assertEquals(1, count("SELECT count(*) FROM gamestats WHERE game_id = 'IntervalRecognitionAural' AND level_number = 2"
                + " AND mistake_count = 3 AND correct_answer_count = 50 AND is_level_passed = 1"));
        Intent results = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(3, results.getIntExtra("MISTAKES_KEY", 0));
        // Three mistakes still give three stars.
        assertEquals(3, results.getIntExtra("STARS_KEY", 0));

        // Next after level 2 starts level 3 without the explanation, and the host finishes.
        Intent nextLevel = pressOnResults(host, results, R.id.green_button);
        assertEquals(3, nextLevel.getIntExtra("LEVEL_NUMBER_BUNDLE_KEY", 0));
        assertFalse(nextLevel.getBooleanExtra("FLAG_SHOW_EXPLANATION_TEXT_KEY", true));
        assertTrue(host.get().isFinishing());

        RecyclerView list = openList(drillsMenu(), R.id.button2);
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(((TextView) card.findViewById(R.id.seconds_text_view)).getText().toString().endsWith(" seconds"));
        // 50 right out of 53 answers: 50/53 is about 0.943, shown as 94%.
        assertEquals("94%", ((TextView) card.findViewById(R.id.accuracy_text_view)).getText().toString());
        ViewGroup stars = card.findViewById(R.id.stars_layout_holder);
        // The third star shows the selected image, in line with three stars.
        assertEquals(R.mipmap.favorite_selected, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chordLevelIsPlayedThroughAndNextLevelFollowsItsLastLevel() throws Exception {
        ActivityController<BaseExerciseActivity> host = startExercise(ChordRecognitionFragment.class, 39);
        assertEquals("Replay Chord", ((Button) host.get().findViewById(R.id.replay_button)).getText().toString());
        // Twelve questions are answered wrongly once each.
        playLevel(host.get(), ChordRecognitionFragment.getParamsForLevel(39).getHarmonicStructure(), 12);

        // 62 rows are 50 right answers plus 12 wrong ones.
        assertEquals(62, count("SELECT count(*) FROM exercise_stat WHERE exercise_id = 'ChordRecognitionAural_ASCENDING'"));
        assertEquals(1, count("SELECT count(*) FROM gamestats WHERE game_id = 'ChordRecognitionAural' AND level_number = 39"
                + " AND mistake_count = 12 AND is_level_passed = 1"));
        Intent results = shadowOf(host.get()).getNextStartedActivity();
        // Twelve mistakes give one star here.
        assertEquals(1, results.getIntExtra("STARS_KEY", 0));

        Intent nextLevel = pressOnResults(host, results, R.id.green_button);
        assertEquals(40, nextLevel.getIntExtra("LEVEL_NUMBER_BUNDLE_KEY", 0));
        BaseExerciseActivity level40 = startExercise(ChordRecognitionFragment.class, 40).get();
        // Level 40 lays out ten answer buttons.
        assertEquals(10, answerButtons(level40).size());

        ActivityController<BaseExerciseActivity> last = startExercise(ChordRecognitionFragment.class, 44);
        // 44 is the chord list's last level, as its 44 items show; Next then starts nothing and
        // the host finishes.
        playLevel(last.get(), ChordRecognitionFragment.getParamsForLevel(44).getHarmonicStructure(), 0);
        assertNull(pressOnResults(last, shadowOf(last.get()).getNextStartedActivity(), R.id.green_button));
        assertTrue(last.get().isFinishing());
    }
}
