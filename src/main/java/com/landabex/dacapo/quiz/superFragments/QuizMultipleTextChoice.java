/*
 * Checkbox form of the multiple-choice quiz, with one checkbox per option string and the option's
 * index as its view id. A check-change listener keeps customSelection as the list of checked
 * indexes. goThroughAnswers compares every box with the parsed correct indexes, colors each box,
 * then unchecks it.
 */
package com.landabex.dacapo.quiz.superFragments;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;

import java.util.ArrayList;

public class QuizMultipleTextChoice extends QuizMultipleChoice {

    private String[] arrayOptions;
    private AppCompatCheckBox[] checkBoxes;
    private ArrayList<Integer> correctAnswers;
    private ArrayList<Integer> customSelection = new ArrayList<>();

    @Override
    protected void setupMultipleChoice(LinearLayout parent) {
        arrayOptions = getAnswerOption();

        checkBoxes = new AppCompatCheckBox[arrayOptions.length];

        for (int i = 0; i < arrayOptions.length; i++) {
            String value = arrayOptions[i];
            AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);
            checkBox.setLayoutParams(params);
            checkBox.setText(value);
            // The view id doubles as the option index; the listener and goThroughAnswers rely on
            // ids 0..n-1 matching positions in arrayOptions and checkBoxes.
            checkBox.setId(i);
            checkBoxes[i] = checkBox;
            checkBox.setOnCheckedChangeListener(onCheckChange);

            parent.addView(checkBox);
        }
    }

    @Override
    protected ArrayList<Integer> getSelectedOptionIndexes() {
        return customSelection;
    }


    @Override
    protected Object getCorrectAnswer() {
        // Parsed once and cached, since goThroughAnswers asks for it once per checkbox.
        if (correctAnswers == null) {
            correctAnswers = (ArrayList<Integer>) super.getCorrectAnswer();
        }
        return correctAnswers;
    }

    @Override
    protected boolean goThroughAnswers() {
        boolean isTestOK = true;

        for (int i = 0; i < checkBoxes.length; i++) {
            AppCompatCheckBox checkBox = checkBoxes[i];
            boolean isChecked = checkBox.isChecked();
            boolean isCorrectAnswer = false;
            ArrayList<Integer> correctAnswers = (ArrayList<Integer>) getCorrectAnswer();
            // Every box is colored by whether it is a correct option, checked or not, so the
            // result shows the full key.
            isCorrectAnswer = correctAnswers.indexOf(i) != -1;

            if (isChecked) {
                markChoiceWithIndex(i, isCorrectAnswer);
            } else {
                markChoiceWithIndex(i, isCorrectAnswer);
            }

            // Any mismatch fails the test: with correct [0, 2], checking 0 and 1 fails at index 1
            // (checked but wrong) and at index 2 (correct but unchecked). Each box is then
            // unchecked, which fires onCheckChange and removes that box's index from
            // customSelection.
            if (!isCorrectAnswer && isChecked || !isChecked && isCorrectAnswer) {
                isTestOK = false;
            }
            ((AppCompatCheckBox) checkBox).setChecked(false);
        }

        return isTestOK;
    }

    protected void markChoiceWithIndex(int index, boolean correct) {
        int color = correct ? R.color.d_lightGreen : R.color.d_washed_out_red;
        int mColor = ContextCompat.getColor(getContext(), color);
        checkBoxes[index].setBackgroundColor(mColor);
    }

    private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();

            if (isChecked) {
                int presentIndex = customSelection.indexOf(id);
                // The indexOf guard keeps each index in the list at most once.
                if (presentIndex == -1) customSelection.add(id);
            } else {
                int presentIndex = customSelection.indexOf(id);
                // Boxing the id makes remove drop the element equal to it rather than the element
                // at that position.
                if (presentIndex != -1) customSelection.remove(new Integer(id));
            }
        }
    };
}
