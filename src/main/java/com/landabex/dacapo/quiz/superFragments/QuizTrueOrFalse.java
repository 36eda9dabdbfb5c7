/*
 * True-or-false quiz in which button1 stands for true and button2 for false, both handled by this
 * fragment's onClick. The expected value is the "<quizId>_answer" string, read case-insensitively
 * as true or false. A click reports whether the button matches it, together with the quiz id and
 * feedback text, through onLessonComplete. setupIllustration is a hook for subclasses and does
 * nothing here.
 */
package com.landabex.dacapo.quiz.superFragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;

public class QuizTrueOrFalse extends SimpleLottieQuiz implements View.OnClickListener{

    private LinearLayout illustrationParentLayout;
    private Button trueButton;
    private Button falseButton;
    private TextView questionTextView;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trueButton = (Button) view.findViewById(R.id.button1);
        falseButton = (Button) view.findViewById(R.id.button2);
        setupButtons(trueButton, falseButton);
        illustrationParentLayout = (LinearLayout) view.findViewById(R.id.illustration_parent);
        setupIllustration(illustrationParentLayout);
    }

    private void setupButtons(Button trueButton, Button falseButton) {
        trueButton.setOnClickListener(this);
        falseButton.setOnClickListener(this);
    }

    protected Object getCorrectAnswer() {
        String answerKey = (String) super.getCorrectAnswer();
        Boolean correctAnswer = null;
        try {
            int id = getResources().getIdentifier(getQuizId() + "_answer", "string", getActivity().getApplicationContext().getPackageName());
            String answerString = getResources().getString(id);
            // "TRUE" or "True" yields true; any other text leaves correctAnswer null, which is
            // only logged below.
            if ("true".equals(answerString.toLowerCase())) correctAnswer = true;
            else if ("false".equals(answerString.toLowerCase())) correctAnswer = false;

        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Definer svar til true eller false i string resource!: <" + getQuizId() + "_answer>true</>");
        }
        if (correctAnswer == null) {
            try {
                throw new Exception("Definer svar til true eller false i string resource!: <" + getQuizId() + "_answer>true</>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return correctAnswer;
    }


    @Override
    public void onClick(View v) {
        Boolean clickedAnswer = null;
        switch (v.getId()) {

            case R.id.button1:
                clickedAnswer = true;
                break;
            case R.id.button2:
                clickedAnswer = false;
                break;
        }

        // Both values are autoboxed from boolean literals and so are the shared Boolean.TRUE or
        // Boolean.FALSE instances, which makes == compare their values. A null expected answer
        // never matches either button.
        onLessonComplete.onSegmentComplete(clickedAnswer == getCorrectAnswer(), getQuizId(), getFeedbackStringForAnswer());
    }

    protected void setupIllustration(LinearLayout illustrationParent) {
    }
}
