/*
 * Base for exercise screens that must be hosted by a BaseExerciseActivity; onAttach enforces this
 * and keeps the host in mActivity, and the progress and lesson-navigation helpers forward to it.
 * Android's callback order matters here. onAttach stores the host before onCreate trims the host's
 * explanation panel, onViewCreated asks the subclass for its question count, and each onStart
 * opens fresh session and exercise statistics. When a subclass calls onLevelComplete, the session
 * is stopped and the completion screen is launched with the mistakes, stars, time and level.
 */
package com.landabex.dacapo.intervalExercises;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.landabex.dacapo.Activity.BaseExerciseActivity;
import com.landabex.dacapo.Activity.ExcerciseCompletedActivity;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.database.ExerciseStat;

public abstract class BaseExerciseFragment extends Fragment{

    /**
     * Set in onAttach and cleared in onDetach, so the forwarding helpers below may be called only
     * while the fragment is attached.
     */
    protected BaseExerciseActivity mActivity;

    protected int currentQuestionIndex = 0;
    protected int numberOfQuestions = 0;
    protected boolean isTaskCompleted = false;

    protected ExerciseStat exerciseStats;
    protected LevelPlayedStats sessionStats;


    public int getLevelNumber(){
        // Read from the host's launching intent on every call, with level 1 used when the extra is
        // absent.
        return getActivity().getIntent().getIntExtra("LEVEL_NUMBER_BUNDLE_KEY", 1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled only once the view exists; before that numberOfQuestions stays 0.
        numberOfQuestions = configureNumberOfQuestionsCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // New objects are made on every start, so returning to the fragment begins fresh
        // statistics instead of continuing the previous ones.
        sessionStats =  new LevelPlayedStats();
        sessionStats.start(getLevelNumber(), getGameId());
        exerciseStats = new ExerciseStat(getGameId());
    }

    protected abstract int configureNumberOfQuestionsCount();

    public abstract String getGameId();

    protected abstract void onGuessFeedback(boolean isCorrectGuess);

    public abstract void onExerciseBegan();

    protected void onLevelComplete(boolean isWon, int starsCount) {
        // The session is stopped before its mistake count and time are read into the intent.
        sessionStats.stop(isWon, getContext());

        Intent intent = new Intent(getContext(), ExcerciseCompletedActivity.class);
        intent.putExtra("MISTAKES_KEY", sessionStats.getMistakesCount());
        intent.putExtra(ExcerciseCompletedActivity.STARS_KEY, starsCount);
        intent.putExtra("TIME_SEC_KEY", sessionStats.getTimeSpentInLevel()/1000);
        intent.putExtra("LEVEL_NUMBER_KEY", getLevelNumber());
        // The result of the completion screen comes back to onActivityResult with request code 1.
        startActivityForResult(intent, 1);
    }

    public abstract int calculateStarRating();

    /**
     * Whether the exercise has a level of this number; the level after the last one has none.
     */
    public abstract boolean hasLevel(int levelNumber);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails here at attach time with a RuntimeException, not later when a
        // helper calls a BaseExerciseActivity method.
        if(context instanceof BaseExerciseActivity){
            mActivity = (BaseExerciseActivity) context;
        }
        else throw new RuntimeException("Activity must be of class "+BaseExerciseActivity.class.getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    public void setProgress(float percentage) {
        mActivity.setExerciseProgress(percentage);
    }

    public void setLessonNavigationClickListeners(View.OnClickListener last, View.OnClickListener next){
        mActivity.setLessonNavigationClickListeners(last, next);
    }

    public void modifyNextLessonButton(boolean isClickable, boolean isVisible){
        mActivity.modifyNextLessonButton(isClickable, isVisible);
    }

    public void modifyLastLessonButton(boolean isClickable, boolean isVisible){
        mActivity.modifyLastLessonButton(isClickable, isVisible);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already set mActivity, and Android runs onAttach before
        // onCreate.
        final LinearLayout view = mActivity.explanationViewParent;
        setupExplanationOverlayView(view);

    }

    public boolean isExplanationVisible() {
        Intent intent = getActivity().getIntent();
        // Explanations show by default: a missing intent and a missing flag both yield true.
        return intent != null ? intent.getBooleanExtra("FLAG_SHOW_EXPLANATION_TEXT_KEY", true) : true;
    }

    public void setupExplanationOverlayView(LinearLayout view) {
        if(view == null) return;
        // keep only the first child, remove every view after it
        while(view.getChildAt(1) != null){
            // Removing index 1 each time works because every removal shifts the next child into
            // that slot. getChildAt returns null past the end, so a parent with zero or one child
            // is left unchanged.
            view.removeViewAt(1);
        }
    }


}
