/*
 * Steps through the slides of a lesson set one at a time using the forward and back buttons. After
 * each forward step it saves the reached index through LessonQuizDatabaseHelper. When the index
 * passes the last slide, it opens LessonCompletedActivity with the set id and finishes.
 */
package com.landabex.dacapo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.landabex.dacapo.database.LessonQuizDatabaseHelper;

public class LessonActivity extends LessonSuperActivity {
    @Override
    protected void showCompletedScreen() {
        Intent intent = new Intent(getApplicationContext(),LessonCompletedActivity.class);
        intent.putExtra("TASK_KEY",selectedQuizSet);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK. The
        // set id is passed under TASK_KEY, which LessonCompletedActivity reads.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardButton.setVisibility(View.VISIBLE);
        backButtonLesson.setVisibility(View.GONE);

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check keeps get() inside the list once the index has reached the end.
                if (lessonIndex < fragmentsInQuizSet.size())
                    onSegmentComplete(true, fragmentsInQuizSet.get(lessonIndex),null);
            }
        });
        backButtonLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void setupUIElements() {
        super.setupUIElements();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private void goBack() {
        // Decrements the index but never below 0. The back button stays visible only while the
        // index is above 0.
        if (lessonIndex > 0)
            lessonIndex--;
        if (lessonIndex > 0)
            backButtonLesson.setVisibility(View.VISIBLE);
        else
            backButtonLesson.setVisibility(View.GONE);
        showCurrentFragment();
    }

    @Override
    public void onSegmentComplete(boolean hasPassed,String TASK_KEY,String CUSTOM_KEY) {
        goToNext();
    }


    @Override
    protected int getSlidesLeft() {
        // Example: with 5 slides at index 2, this returns 3.
        return fragmentsInQuizSet.size()-lessonIndex;
    }

    private void goToNext() {
        // An empty set goes straight to the completed screen without saving progress.
        if (fragmentsInQuizSet.size() <= 0) {
            showCompletedScreen();
            return;
        }
        if (fragmentsInQuizSet.size() > 0)
            lessonIndex += 1;
        // Progress is saved after incrementing, so the stored value is the index being moved to.
        // With 3 slides, moving on from index 2 stores 3 and then opens the completed screen.
        LessonQuizDatabaseHelper.getInstance(getApplicationContext()).setLessonProgress(lessonIndex,selectedQuizSet,getApplicationContext());
        if (lessonIndex >= fragmentsInQuizSet.size()){
            showCompletedScreen();
        } else {
            showCurrentFragment();
        }
        backButtonLesson.setVisibility(View.VISIBLE);
    }


    @Override
    protected String getSuperFragmentNameSpace() {
        return "com.landabex.dacapo.lessons.superFragments.";
    }
}
