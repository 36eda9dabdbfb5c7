/*
 * Drives the quiz screen under Robolectric for the chapter1_quiz task. Each test starts the
 * activity with that task key and treats the head of fragmentsInQuizSet as the question on screen.
 * It answers that question through the question's own views, as a user would, choosing the gesture
 * from the suffix of the question's id. After each answer the main looper is idled so the feedback
 * panel is set before it is read. The tests cover the wrong-then-right rounds, the results intent,
 * the stored stars, progress and per-answer stats, the rejection of non-numeric input, the star
 * thresholds, and the report written to the Firebase database. setUp swaps Lottie's static
 * executor and clears the database helper's singleton, and tearDown puts the executor back.
 */
package com.landabex.dacapo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieTask;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.landabex.dacapo.database.LessonQuizDatabaseHelper;
import com.landabex.dacapo.popups.PopupSendFeedback;
import com.landabex.dacapo.utils.MySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** Quizzes: the quiz player, each question type's judging and the problem report. */
@RunWith(RobolectricTestRunner.class)
public class QuizzesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Keeps Lottie's static executor as found so tearDown can restore it; setUp replaces it with
     * one that runs tasks in place, which would otherwise carry over to later tests in the same
     * process.
     */
    private final Executor lottieExecutor = LottieTask.EXECUTOR;

    @Before
    public void setUp() {
        AppDriver.describeMedia();
        // Lottie files load at once, and the database helper is opened afresh for each test's app.
        LottieTask.EXECUTOR = Runnable::run;
        ReflectionHelpers.setStaticField(LessonQuizDatabaseHelper.class, "instance", null);
    }

    @After
    public void tearDown() {
        LottieTask.EXECUTOR = lottieExecutor;
    }

    /**
     * Every test uses the same task, chapter1_quiz, which the first test expects to hold ten
     * questions.
     */
    private QuizActivity startQuiz() {
        return AppDriver.start(QuizActivity.class, new Intent(context, QuizActivity.class).putExtra("TASK_KEY", "chapter1_quiz"));
    }

    /**
     * Returns the root view of the fragment in fragment_container, which is the question being
     * shown; with no fragment there, f is null and getView throws.
     */
    private static View question(QuizActivity quiz) {
        Fragment f = quiz.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f.getView();
    }

    /**
     * Sends a down event and then an up event at (1,1) with one timestamp, so the card receives
     * the raw touch sequence of a finger tap rather than a click call.
     */
    private static void touch(View card) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Answers the shown question right or wrong, as a user would, for each type in chapter1_quiz. */
    private static void answer(QuizActivity quiz, boolean right) {
        // The switch keys on the text after the last dot, so a class-name id ending in
        // QuizChapter1Slide5 and a plain id such as chapter1_quiz_cards both match; with no dot,
        // lastIndexOf gives -1 and the whole id is used.
        String id = quiz.fragmentsInQuizSet.get(0);
        View v = question(quiz);
        switch (id.substring(id.lastIndexOf('.') + 1)) {
            case "QuizChapter1Slide5": case "chapter1_quiz_cards":
                // In these card questions, child 1 of illustration_parent is the right card and
                // child 0 is a wrong one.
                touch(((ViewGroup) v.findViewById(R.id.illustration_parent)).getChildAt(right ? 1 : 0));
                break;
            case "QuizChapter1Slide6":
                ViewGroup cards = v.findViewById(R.id.illustration_parent);
                // A right answer taps cards 1, 2 and 3, and a wrong one taps only 1 and 2; button1
                // then submits the selection.
                for (int i = 1; i < (right ? 4 : 3); i++) touch(cards.getChildAt(i));
                v.findViewById(R.id.button1).performClick();
                break;
            case "chapter1_quiz_hertz":
                EditText number = (EditText) ((ViewGroup) v.findViewById(R.id.text_views_parents)).getChildAt(2);
                // 440 is the value this question accepts and 220 is one it rejects; the DONE
                // editor action is what submits the entry.
                number.setText(right ? "440" : "220");
                number.onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            // Box 0 is checked in both cases and box 2 only for a right answer, and then continue
            // submits the choice.
            case "chapter1_quiz_properties":
                ((CheckBox) v.findViewById(0)).setChecked(true);
                ((CheckBox) v.findViewById(2)).setChecked(right);
                v.findViewById(R.id.continue_button).performClick();
                break;
            default: // true or false
                // The truth value is read by calling getCorrectAnswer reflectively; button1 stands
                // for true and button2 for false, so a false statement answered right gives truth
                // == right as false and presses button2.
                boolean truth = ReflectionHelpers.callInstanceMethod(quiz.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "getCorrectAnswer");
                v.findViewById(truth == right ? R.id.button1 : R.id.button2).performClick();
        }
        // Runs the work the answer posted, so the feedback view is updated before callers assert
        // on it.
        AppDriver.idle();
    }

    /**
     * Reads a TextView field of the feedback view by reflection, such as headerText, and returns
     * its text.
     */
    private static String feedbackText(QuizActivity quiz, String field) {
        return ((TextView) ReflectionHelpers.getField(quiz.feedbackView, field)).getText().toString();
    }

    @Test
    public void quizAsksEveryQuestionAgainAfterAWrongAnswerAndEndsOnTheResults() {
        MySettings.setBooleanSetting(MySettings.BooleanSetting.soundFxEnabled, true, context);
        QuizActivity quiz = startQuiz();
        // Copied because the live list is the queue the activity takes questions from.
        List<String> firstRound = new ArrayList<>(quiz.fragmentsInQuizSet);
        assertEquals(10, firstRound.size());
        // Round one answers all ten questions wrongly and round two all ten rightly; the assertion
        // on the head shows the wrongly answered questions come back in their first order.
        for (boolean right : new boolean[]{false, true}) {
            for (String id : firstRound) {
                assertEquals(id, quiz.fragmentsInQuizSet.get(0));
                answer(quiz, right);
                assertEquals(id, right, quiz.passed);
                assertEquals(View.VISIBLE, quiz.feedbackView.getVisibility());
                assertEquals(right ? "Correct" : "Wooops!", feedbackText(quiz, "headerText"));
                ((View) ReflectionHelpers.getField(quiz.feedbackView, "submitButton")).performClick();
                // One simulated second after submit lets the next question come up before its id
                // is checked.
                AppDriver.idleFor(1000);
            }
        }
        assertTrue(quiz.isFinishing());
        Intent results = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExcerciseCompletedActivity.class.getName(), results.getComponent().getClassName());
        // Ten mistakes, one per question of the first round, give one star, in line with
        // getStarRating(10) in the star table test.
        assertEquals(10, results.getIntExtra("MISTAKES_KEY", -1));
        assertEquals(1, results.getIntExtra("STARS_KEY", -1));
        LessonQuizDatabaseHelper db = LessonQuizDatabaseHelper.getInstance(context);
        assertEquals(1, db.getStarRating("chapter1_quiz", context));
        assertEquals(10, db.getLessonProgress("chapter1_quiz", context));
        // Twenty rows, one quiz_stat row per answer: ten wrong and ten right.
        assertEquals(20, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "quiz_stat"));
    }

    @Test
    public void numberQuestionAsksForANumberWhenEmptyOrNotANumber() {
        QuizActivity quiz = startQuiz();
        while (!quiz.fragmentsInQuizSet.get(0).equals("chapter1_quiz_hertz")) quiz.fragmentsInQuizSet.remove(0);
        // Every question before the hertz one has been dropped from the queue, so showing the
        // current fragment puts that question on screen.
        quiz.showCurrentFragment();
        AppDriver.idle();
        EditText number = (EditText) ((ViewGroup) question(quiz).findViewById(R.id.text_views_parents)).getChildAt(2);
        // Empty input first, then "4-4", which holds digits but does not parse as a number; both
        // must get the same toast.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check reads a new toast and not the one already shown.
        ShadowToast.reset();
        number.setText("4-4");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast());
        // Neither bad entry counts as an answer, so the feedback panel stays hidden.
        assertEquals(View.INVISIBLE, quiz.feedbackView.getVisibility());
    }

    @Test
    public void starRatingFollowsTheMistakes() {
        // Expected table: 0 to 4 mistakes give 3 stars, 5 to 16 give 1, and 17 gives 0; no count
        // in this range gives 2.
        int[] stars = new int[18];
        for (int mistakes = 0; mistakes < 18; mistakes++) stars[mistakes] = QuizActivity.getStarRating(mistakes);
        assertEquals("[3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0]", Arrays.toString(stars));
    }

    @Test
    public void reportAProblemUploadsTheScreenshotAndWritesTheReport() {
        QuizActivity quiz = startQuiz();
        // A wrong answer shows the feedback panel, whose flag button opens the report popup under
        // the tag someTag.
        answer(quiz, false);
        AppDriver.idleFor(1000);
        ((View) ReflectionHelpers.getField(quiz.feedbackView, "flagButton")).performClick();
        AppDriver.idle();
        PopupSendFeedback popup = (PopupSendFeedback) quiz.getSupportFragmentManager().findFragmentByTag("someTag");
        ((EditText) popup.getView().findViewById(R.id.editText)).setText("The wave is too small");
        ((CheckBox) popup.getView().findViewById(R.id.checkBox2)).setChecked(true);
        // Send is pressed after the text is entered and checkBox2 is ticked; the toast confirms
        // the report went out.
        popup.getView().findViewById(R.id.sendButton).performClick();
        AppDriver.idle();
        assertTrue(ShadowToast.showedToast("Thanks for your feedback!"));

        // One-element array so the anonymous listener can hand the read value back to the test.
        final Object[] read = new Object[1];
        FirebaseDatabase.getInstance().getReference("userWritable/feedback").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { read[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        AppDriver.idle();
        // The first child value under userWritable/feedback is taken as the report just sent, a
        // map with text and image entries.
        Map<?, ?> report = (Map<?, ?>) ((Map<?, ?>) read[0]).values().iterator().next();
        assertEquals("The wave is too small", report.get("text"));
        // The image entry is a URI string whose path must point to a non-empty file, showing the
        // screenshot was written.
        assertTrue(new File(android.net.Uri.parse((String) report.get("image")).getPath()).length() > 0);
    }
}
