/*
 * Shown after a lesson. It keeps the lesson id from TASK_KEY and offers two choices: start the
 * matching quiz in QuizActivity, or close the screen.
 */
package com.landabex.dacapo.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;

public class LessonCompletedActivity extends AppCompatActivity {

    private String quizId;
    private Button takeQuizButton;
    private Button exitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_lesson_completed);
        quizId = getIntent().getStringExtra("TASK_KEY");

        takeQuizButton = (Button)findViewById(R.id.button);
        takeQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),QuizActivity.class);
                // String.replace swaps every occurrence of "lesson" for "quiz", so "lesson_2"
                // becomes "quiz_2". This screen then finishes, so back from the quiz does not
                // return here.
                intent.putExtra("TASK_KEY",quizId.replace("lesson","quiz"));
                startActivity(intent);
                finish();
            }
        });

        exitButton = (Button)findViewById(R.id.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }
}
