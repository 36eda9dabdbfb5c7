/*
 * Plays the exercises where the user reproduces what they hear or see. These are a cluster
 * reproduction level and a melodic dictation level inside BaseExerciseActivity, and a sight
 * reading session in SightReadingLevelActivity. Each test reads the current question by reflection
 * from the fragment or activity and enters it on the piano or the scale-degree view. It then
 * checks the gamestats and exercise_stat rows and the results intent the level starts when it
 * ends. The last test also checks where the bass and treble clefs place C4 on the staff.
 */
package com.landabex.dacapo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Activity.BaseExerciseActivity;
import com.landabex.dacapo.Activity.ExcerciseCompletedActivity;
import com.landabex.dacapo.Activity.SightReadingExerciseAbstractActivity;
import com.landabex.dacapo.Activity.SightReadingLevelActivity;
import com.landabex.dacapo.ViewGroups.RelativeInstrumentView;
import com.landabex.dacapo.Views.INote;
import com.landabex.dacapo.Views.PianoKey;
import com.landabex.dacapo.Views.PianoView;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.database.GamestatsDbHelper;
import com.landabex.dacapo.exercise.RelativeMelodicDictation;
import com.landabex.dacapo.melody.RelativeMelody;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.RelativeNote;
import com.landabex.dacapo.musicUtils.SimpleNote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReproductionDrillsTest {
    @Before
    public void setUp() {
        AppDriver.describeMedia();
    }

    /**
     * Puts the level and, when a fragment class is given, its name into the intent; the sight
     * reading calls pass null and so send no FRAGMENT_NAME_KEY.
     */
    private static <T extends Activity> T start(Class<T> activity, int level, Class<?> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra("LEVEL_NUMBER_BUNDLE_KEY", level);
        if (fragment != null) intent.putExtra("FRAGMENT_NAME_KEY", fragment.getName());
        return AppDriver.start(activity, intent);
    }

    private static void tapToStart(Activity activity) {
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.touch_interseption_view).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppDriver.idleFor(1500);
    }

    /** Reads a field the exercise keeps for its question (no getter exists). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> declaring, String name) throws Exception {
        // The cast to T is unchecked, so a wrong expected type shows up as a ClassCastException
        // where the caller uses the value.
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static Fragment exercise(BaseExerciseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Matches keys by pitch class. On a piano of at most twelve children, any key of that class is
     * taken; on a larger one, the exact MIDI number must match. For example, 61 on a twelve-key
     * piano also matches a key numbered 49 or 73.
     */
    private static PianoKey key(PianoView piano, int midi) {
        for (int i = 0; i < piano.getChildCount(); i++) {
            View key = piano.getChildAt(i);
            if (key instanceof PianoKey && ((PianoKey) key).getMidiNote() % 12 == midi % 12
                    && (piano.getChildCount() <= 12 || ((PianoKey) key).getMidiNote() == midi)) return (PianoKey) key;
        }
        // Fails the test when no key matches.
        throw new AssertionError("no key " + midi);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long count(String sql) {
        return DatabaseUtils.longForQuery(GamestatsDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(), sql, null);
    }

    @Test
    public void clusterLevelIsReproducedAndCountedOncePerAnswer() throws Exception {
        BaseExerciseActivity activity = start(BaseExerciseActivity.class, 1, ClusterReproduction.class);
        tapToStart(activity);
        Fragment fragment = exercise(activity);
        PianoView piano = activity.findViewById(R.id.piano_view);
        for (int q = 0; q < 4; q++) {
            // Read again each round, for the cluster now asked.
            ArrayList<SimpleNote> cluster = field(fragment, ClusterReproduction.class, "currentCluster");
            if (q == 0) {
                // One long-pressed key and then six submits: each submit of this incomplete answer
                // counts as a mistake, giving the six mistakes asserted below.
                key(piano, MidiUtils.getMidiIndex(cluster.get(0))).performLongClick();
                for (int i = 0; i < 6; i++) activity.findViewById(R.id.submit_button).performClick();
                assertEquals("Wrong answer! Try again!", text(activity, R.id.text_view));
                assertEquals(View.GONE, activity.findViewById(R.id.lesson_forward_button).getVisibility());
                activity.findViewById(R.id.clear_selection_button).performClick();
                // Clearing the selection makes a 50 ms vibration.
                assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
            }
            // Keys are pressed from last to first, so the check must not depend on the order of
            // entry.
            for (int i = cluster.size() - 1; i >= 0; i--) key(piano, MidiUtils.getMidiIndex(cluster.get(i))).performLongClick();
            activity.findViewById(R.id.test_button).performClick();
            activity.findViewById(R.id.submit_button).performClick();
            assertEquals("Correct! Tap the arrow for the next one.", text(activity, R.id.text_view));
            activity.findViewById(R.id.lesson_forward_button).performClick();
            AppDriver.idleFor(600);
        }
        // Ten rows are four right answers plus six wrong submits.
        assertEquals(10, count("SELECT count(*) FROM exercise_stat WHERE exercise_id = 'ClusterReproduction'"));
        assertEquals(1, count("SELECT count(*) FROM gamestats WHERE game_id = 'ClusterReproduction' AND level_number = 1"
                + " AND mistake_count = 6 AND correct_answer_count = 4 AND is_level_passed = 1"));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(6, results.getIntExtra("MISTAKES_KEY", 0));
        // Six mistakes give three stars here.
        assertEquals(3, results.getIntExtra("STARS_KEY", 0));

        // Ten replay presses leave a popup tagged popup on screen.
        for (int i = 0; i < 10; i++) activity.findViewById(R.id.replay_button).performClick();
        AppDriver.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("popup"));

        // Back on the main menu, button4's list shows this cluster level at position 0, and its
        // third star must be selected.
        Activity main = AppDriver.launch();
        for (Activity next; (next = AppDriver.followNext()) != null; ) main = next;
        main.findViewById(R.id.drills_button).performClick();
        AppDriver.idleFor(2000);
        main.findViewById(R.id.button4).performClick();
        AppDriver.idleFor(2000);
        View card = ((RecyclerView) main.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        ViewGroup stars = card.findViewById(R.id.stars_layout_holder);
        assertEquals(R.mipmap.favorite_selected, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dictationMelodiesAreEnteredByScaleDegree() throws Exception {
        BaseExerciseActivity activity = start(BaseExerciseActivity.class, 1, RelativeMelodicDictation.class);
        tapToStart(activity);
        RelativeMelodicDictation fragment = (RelativeMelodicDictation) exercise(activity);
        RelativeInstrumentView degrees = activity.findViewById(R.id.relative_instrument_view);
        Button play = activity.findViewById(R.id.replay_button);
        for (int m = 0; m < 50; m++) {
            // Read again each melody, for the one now asked.
            RelativeMelody melody = field(fragment, RelativeMelodicDictation.class, "melody");
            ArrayList<RelativeNote> notes = melody.getRelativeNotes();
            if (m == 0) {
                activity.findViewById(R.id.tonic_button).performClick();
                // Picks a degree that differs from the first note: 3 when the melody starts on
                // step 1, otherwise 1.
                RelativeNote wrong = new RelativeNote(notes.get(0).getStep() == 1 ? 3 : 1);
                degrees.findViewById(degrees.getIndex(wrong)).performClick();
                assertEquals("Wrong answer", text(activity, R.id.text_view));
            }
            // Enters every note of the melody as its scale degree, in order.
            for (RelativeNote note : notes) degrees.findViewById(degrees.getIndex(note)).performClick();
            assertEquals("Correct! Tap the arrow for the next one.", text(activity, R.id.text_view));
            ((ViewGroup) activity.findViewById(R.id.relative_guessed_view)).getChildAt(0).performClick();
            if (m == 0) {
                // The melody may already be playing after the cadence; the button then pauses it.
                play.performClick();
                if (!"Pause".equals(play.getText().toString())) play.performClick();
                assertEquals("Pause", play.getText().toString());
            }
            activity.findViewById(R.id.lesson_forward_button).performClick();
            AppDriver.idleFor(600);
            // The replayed melody's player still reports its notes after Next.
            if (m == 0) fragment.onIndexMoved(1, melody.getSenderId());
        }
        // Only the deliberate wrong degree is stored as a mistake.
        assertEquals(1, count("SELECT count(*) FROM exercise_stat WHERE exercise_id = 'RelativeMelodicDictation' AND is_correct = 0"));
        assertEquals(1, count("SELECT count(*) FROM gamestats WHERE game_id = 'RelativeMelodicDictation' AND level_number = 1"
                + " AND mistake_count = 1 AND is_level_passed = 1"));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, results.getIntExtra("STARS_KEY", 0));
    }

    @Test
    public void sightReadingSessionOnTheFClefEndsWithItsResult() throws Exception {
        // Level 69 is a bass clef level and the last one, so Next on its results leads nowhere.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightReadingLevelActivity.class).putExtra("LEVEL_NUMBER_BUNDLE_KEY", 69);
        ActivityController<SightReadingLevelActivity> controller = Robolectric.buildActivity(SightReadingLevelActivity.class, intent).setup();
        SightReadingLevelActivity activity = controller.get();
        assertEquals("Level 69", text(activity, R.id.level_text_view));
        SimpleStaff staff = activity.findViewById(R.id.simpleStaff);
        // c4Ref is -1.5 on this staff, against 4.5 for a treble level below.
        assertEquals(-1.5f, (float) (Float) field(staff, SimpleStaff.class, "c4Ref"), 0f);
        PianoView piano = activity.findViewById(R.id.piano);
        for (int i = 0; i < 100; i++) {
            INote note = field(activity, SightReadingExerciseAbstractActivity.class, "currentNote");
            // Every note asked at this level lies between MIDI 48 and 67.
            assertTrue(MidiUtils.getMidiIndex(note) >= 48 && MidiUtils.getMidiIndex(note) <= 67);
            // The first 25 notes are answered a semitone high, which gives 25 mistakes and 75 of
            // 100 right, the 75% shown.
            int midi = MidiUtils.getMidiIndex(note) + (i < 25 ? 1 : 0);
            PianoKey key = key(piano, midi);
            long t = SystemClock.uptimeMillis();
            // A down and an up event make a full key press.
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            activity.findViewById(R.id.next_button).performClick();
        }
        assertEquals("100 / 100", text(activity, R.id.progress_textview));
        assertEquals("Accuracy: 75%", text(activity, R.id.accuracy_textview));
        // With 25 mistakes the level is stored as not passed.
        assertEquals(1, count("SELECT count(*) FROM gamestats WHERE game_id = 'SightReadingLevel' AND level_number = 69"
                + " AND mistake_count = 25 AND is_level_passed = 0"));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, results.getIntExtra("STARS_KEY", -1));

        // "Next level" after the last level leads back to the list.
        controller.pause().stop();
        // The host is stopped and the results screen runs with the intent the host asked for.
        Activity screen = AppDriver.start(ExcerciseCompletedActivity.class, results);
        AppDriver.idleFor(2500);
        screen.findViewById(R.id.green_button).performClick();
        controller.restart();
        shadowOf(activity).receiveResult(results, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // After the last level the host starts nothing and finishes, which returns the user to the
        // list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // Level 1 is a treble level, whose staff places C4 at 4.5.
        SightReadingLevelActivity treble = start(SightReadingLevelActivity.class, 1, null);
        assertEquals(4.5f, (float) (Float) field(treble.findViewById(R.id.simpleStaff), SimpleStaff.class, "c4Ref"), 0f);
        // A treble level opened with the bass clef's extra switches back to the treble's C4.
        SightReadingLevelActivity switched = AppDriver.start(SightReadingLevelActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SightReadingLevelActivity.class).putExtra("LEVEL_NUMBER_BUNDLE_KEY", 1).putExtra(SightReadingLevelActivity.CLEF_BUNDLE_KEY, 1));
        assertEquals(4.5f, (float) (Float) field(switched.findViewById(R.id.simpleStaff), SimpleStaff.class, "c4Ref"), 0f);
    }
}
