/*
 * Runs a quiz where the task list works as a queue: a passed task is dropped from the front and a
 * failed one moves to the back, so every task must eventually be passed. Each result is written to
 * the lesson database and counted as a mistake or a correct answer, and the feedback overlay's
 * Next button drives goToNext. When the queue empties, the totals, a star rating and the elapsed
 * time go to the completed screen.
 */
package com.landabex.dacapo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.FeedbackOverlayAnimationView;
import com.landabex.dacapo.database.LessonQuizDatabaseHelper;
import com.landabex.dacapo.utils.MySettings;

public class QuizActivity extends LessonSuperActivity {
    /**
     * Set when the activity object is created, so the elapsed time covers the whole quiz session.
     */
    long startTime = System.currentTimeMillis();
    int mistakes = 0;
    private int correct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showCompletedScreen() {
        // The division is integer division of milliseconds, so 65400 ms becomes 65 seconds before
        // floor runs.
        int timeElapsed = (int) Math.floor((System.currentTimeMillis() - startTime) / 1000);
        Intent intent = new Intent(getApplicationContext(), ExcerciseCompletedActivity.class);
        intent.putExtra(TASK_KEY, selectedQuizSet);
        intent.putExtra("MISTAKES_KEY", mistakes);
        intent.putExtra(ExcerciseCompletedActivity.STARS_KEY, getStarRating(mistakes));
        intent.putExtra("TIME_SEC_KEY", timeElapsed);
        // Needed because the activity is started from the application context rather than from
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        LessonQuizDatabaseHelper helper = LessonQuizDatabaseHelper.getInstance(getApplicationContext());
        helper.writeQuizCompletedStat(getApplicationContext(), selectedQuizSet, correct, mistakes);
        getApplicationContext().startActivity(intent);
        finish();
    }

    @Override
    protected void setupUIElements() {
        super.setupUIElements();
        feedbackView = (FeedbackOverlayAnimationView) findViewById(R.id.overlay_animation_layout);
        feedbackView.setOnNextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });
        feedbackView.setOnFlagClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptUserReport();
            }
        });
    }

    @Override
    public void onSegmentComplete(boolean result, String fragmentName, String feedback) {
        super.onSegmentComplete(result, fragmentName, feedback);
        feedbackView.showFeedback(result, feedback, MySettings.getBooleanSetting(MySettings.BooleanSetting.soundFxEnabled, getApplicationContext()));
        LessonQuizDatabaseHelper databaseHelper = LessonQuizDatabaseHelper.getInstance(getApplicationContext());
        databaseHelper.writeQuizStat(getApplicationContext(), fragmentName, result);
        if (!result) {
            mistakes++;
        } else {
            correct++;
            // Stores the running count of correct answers as the lesson's progress.
            LessonQuizDatabaseHelper.getInstance(getApplicationContext()).setLessonProgress(correct, selectedQuizSet, getApplicationContext());
        }
    }

    @Override
    protected int getSlidesLeft() {
        // Every task still queued counts as left, including failed ones moved to the back.
        return fragmentsInQuizSet.size();
    }

    public void goToNext() {
        if (fragmentsInQuizSet.size() <= 0) {
            showCompletedScreen();
            return;
        }
        if (passed) {
            if (fragmentsInQuizSet.size() > 0) {
                fragmentsInQuizSet.remove(0);
            }
        } else {
            // Example: with [A, B, C] and A failed, the queue becomes [B, C, A].
            String removed = fragmentsInQuizSet.remove(0);
            fragmentsInQuizSet.add(removed);
        }
        if (fragmentsInQuizSet.size() <= 0) {
            showCompletedScreen();
        } else {
            showCurrentFragment();
        }
    }

    /**
     * Maps 0-4 mistakes to 3 stars, 5-16 mistakes to 1 star and more than 16 to 0.
     */
    public static int getStarRating(int mistakes) {
        if (mistakes <= 4) {
            return 3;
        } else if (mistakes <= 8) {
            return 1;
        } else if (mistakes <= 16) {
            return 1;
        }else  {
            return 0;
        }
    }

    @Override
    protected String getSuperFragmentNameSpace() {
        return "com.landabex.dacapo.quiz.superFragments.";
    }


}
