/*
 * Tests the lessons: the chapter overview in the main screen, the lesson player's slide order and
 * back button, what single slides show and play, and the lesson-completed screen. Lessons are
 * started directly with AppDriver.start, and slide finds the fragment shown in the lesson's
 * container. setUp makes Lottie load its files on the calling thread and drops the lesson database
 * singleton; tearDown puts Lottie's static executor back so later tests get the usual one.
 */
package com.landabex.dacapo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.AppDriver;
import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.landabex.dacapo.MainActivity;
import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.database.LessonQuizDatabaseHelper;
import com.landabex.dacapo.lessons.superFragments.SimpleLottieLesson;
import com.landabex.dacapo.utils.MySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

/** Lessons: overview, lesson player, slides and the lesson-completed screen. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saved so tearDown can restore the static executor.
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
     * Joins the texts of all visible TextViews in depth-first order, each followed by a bar. Only
     * TextViews are checked for visibility, so the children of a hidden ViewGroup are still read.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private LessonActivity startLesson() {
        return AppDriver.start(LessonActivity.class, new Intent(context, LessonActivity.class).putExtra("TASK_KEY", "chapter1_lesson"));
    }

    private static Fragment slide(LessonActivity lesson) {
        return lesson.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle();
    }

    @Test
    public void overviewListsChapterOneWithProgressAndStars() {
        // Six slides of progress show as 50%, since the lesson has 12 slides.
        LessonQuizDatabaseHelper.getInstance(context).setLessonProgress(6, "chapter1_lesson", context);
        LessonQuizDatabaseHelper.getInstance(context).writeQuizCompletedStat(context, "chapter1_quiz", 6, 0);
        AppDriver.launch();
        MainActivity main = (MainActivity) AppDriver.followNext();
        click(main, R.id.lesson_botton);

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("PopupWarning"));
        // The warning popup is shown on entering the overview, and the setting that goes with it
        // reads true.
        assertTrue(MySettings.getBooleanSetting(MySettings.BooleanSetting.popupWarningForLessonsMightChange, context));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View lessonRow = list.getChildAt(0), quizRow = list.getChildAt(1);
        assertEquals("Lesson: The basics", ((TextView) lessonRow.findViewById(R.id.main_info_text)).getText().toString());
        assertEquals("50%", ((TextView) lessonRow.findViewById(R.id.accuracy_text_view)).getText().toString());
        assertEquals("Quiz: The basics", ((TextView) quizRow.findViewById(R.id.main_info_text)).getText().toString());
        ViewGroup stars = quizRow.findViewById(R.id.stars_layout_holder);
        // The quiz stat written above lights the third star.
        assertEquals(R.mipmap.favorite_selected, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());

        lessonRow.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("chapter1_lesson", started.getStringExtra("TASK_KEY"));
    }

    @Test
    public void lessonPlaysForwardAndBackThenOpensCompletedScreen() {
        LessonActivity lesson = startLesson();
        // The back button is hidden on the first slide.
        assertEquals(View.GONE, lesson.findViewById(R.id.lesson_back_button).getVisibility());
        click(lesson, R.id.lesson_forward_button);
        assertEquals("Chapter1PitchLesson1", slide(lesson).getClass().getSimpleName());
        click(lesson, R.id.lesson_back_button);
        assertEquals("LessonFragment", slide(lesson).getClass().getSimpleName());
        assertEquals(View.GONE, lesson.findViewById(R.id.lesson_back_button).getVisibility());

        // Opening the settings popup does not change the slide, so the walk below still starts at
        // slide 0.
        click(lesson, R.id.imageButton2);
        assertNotNull(lesson.getSupportFragmentManager().findFragmentByTag("popupSettings"));

        ArrayList<String> shown = new ArrayList<>();
        // Twelve forward clicks: each one records the slide shown, and the twelfth, on the last
        // slide, ends the lesson.
        for (int i = 0; i < 12; i++) {
            shown.add(slide(lesson).getClass().getSimpleName());
            click(lesson, R.id.lesson_forward_button);
        }
        assertEquals(Arrays.asList("LessonFragment", "Chapter1PitchLesson1", "Chapter1PitchLesson2", "Chapter1PitchLesson3",
                "Chapter1PitchLesson4", "ChapterBasicTermonologyNotePropertyPitch", "ChapterBasicTermonologyNotePropertyDuration",
                "SimpleLottieLesson", "SimpleImageLesson", "Chapter1Lesson2", "SimpleStaffLesson", "TempoExamplesBeat"), shown);
        // Completing the lesson saves progress 12, finishes the player and opens the completed
        // screen with the same key.
        assertEquals(12, LessonQuizDatabaseHelper.getInstance(context).getLessonProgress("chapter1_lesson", context));
        assertTrue(lesson.isFinishing());
        Intent completed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonCompletedActivity.class.getName(), completed.getComponent().getClassName());
        assertEquals("chapter1_lesson", completed.getStringExtra("TASK_KEY"));
    }

    @Test
    public void slidesShowTheirTextsAndPlayTheirMedia() {
        LessonActivity lesson = startLesson();
        assertEquals("Welcome to chapter 1|Music is made of sounds.|Here you learn what pitch and duration are.|", texts(slide(lesson).getView()));
        // Three clicks lead to slide 3, Chapter1PitchLesson3.
        for (int i = 0; i < 3; i++) click(lesson, R.id.lesson_forward_button);
        Fragment pitch3 = slide(lesson);
        pitch3.getView().findViewById(R.id.button3).performClick();
        // button3 sets the sine view to 8 cycles and starts the slide's sound.
        assertEquals(8, (int) ReflectionHelpers.getField(pitch3.getView().findViewById(R.id.sine_view), "numberOfCycles"));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(pitch3, "mediaPlayer")).isPlaying());

        // Four more clicks lead to slide 7, the Lottie lesson.
        for (int i = 0; i < 4; i++) click(lesson, R.id.lesson_forward_button);
        SimpleLottieLesson wave = (SimpleLottieLesson) slide(lesson);
        assertEquals("Sound waves|Press play to see and hear a wave of 440 Hz.|Play|", texts(wave.getView()));
        LottieAnimationView lottie = ReflectionHelpers.getField(wave, "lottieAnimationView");
        // The composition is loaded already because the executor runs Lottie's tasks inline.
        assertNotNull(lottie.getComposition());
        ((ViewGroup) wave.getView()).getChildAt(2).performClick();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(wave, "player")).isPlaying());

        click(lesson, R.id.lesson_forward_button);
        // Slide 8 gives its image a positive height.
        assertTrue(slide(lesson).getView().findViewById(R.id.image_view).getLayoutParams().height > 0);
        click(lesson, R.id.lesson_forward_button);
        // Slide 9 shows a drawable in its image view.
        assertNotNull(((ImageView) slide(lesson).getView().findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void completedScreenOpensTheQuizOrExits() {
        Intent intent = new Intent(context, LessonCompletedActivity.class).putExtra("TASK_KEY", "chapter1_lesson");
        LessonCompletedActivity done = AppDriver.start(LessonCompletedActivity.class, intent);
        // The main button opens the chapter's quiz with the matching quiz key and closes the
        // completed screen.
        click(done, R.id.button);
        Intent quiz = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("chapter1_quiz", quiz.getStringExtra("TASK_KEY"));
        assertTrue(done.isFinishing());

        // A second instance checks the exit path on its own.
        LessonCompletedActivity other = AppDriver.start(LessonCompletedActivity.class, intent);
        click(other, R.id.exit_button);
        assertTrue(other.isFinishing());
    }
}
