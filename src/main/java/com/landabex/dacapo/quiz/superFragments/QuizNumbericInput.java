/*
 * Numeric-answer quiz. It reuses the true-or-false layout with its two buttons hidden and appends
 * a centered EditText to the text area the superclass sets up. When the editor action fires, the
 * typed text is parsed as an int and compared with the "<quizId>_answer" value. The keyboard is
 * then hidden, and the result, quiz id and feedback go to onLessonComplete. The soft keyboard is
 * requested 500 ms after the field is built and again on each onStart.
 */
package com.landabex.dacapo.quiz.superFragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;

public class QuizNumbericInput extends SimpleLottieQuiz{

    private EditText editText;

    @Override
    protected void setupTextviews(ViewGroup parent) {
        super.setupTextviews(parent);

        editText = new EditText(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(params);
        // The phone input type gives a digit keypad, but it also allows characters such as + or *,
        // which the parse below rejects unless they form a valid int.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(true);
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString();

                // Empty input shows a hint and returns true, consuming the action, so nothing is
                // evaluated.
                if(str== null || str.length() == 0) {
                    Toast.makeText(getContext(), getString(R.string.please_enter_number), Toast.LENGTH_SHORT).show();
                    return true;
                }

                int answer;
                try {
                    // "12" parses to 12 and "+12" parses too; "1*2" or a value beyond int range
                    // throws and shows the same hint.
                    answer = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), getString(R.string.please_enter_number), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The stored answer must be a plain integer string; otherwise this parse throws
                // out of the listener.
                int correctAnswer = Integer.parseInt((String) getCorrectAnswer());

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the fragment root's window token before the result is
                // reported.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                checkAnswer(answer,correctAnswer);

                return true;
            }
        });

        parent.addView(editText);

        showKeyboardDelayed(500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_fragment_quiz_true_or_false, container, false);

        // button1 and button2 are the true/false buttons of the shared layout; they are hidden
        // here, with null checks in case the layout lacks them.
        Button button1 = (Button) view.findViewById(R.id.button1);
        if (button1 != null) {
            button1.setVisibility(View.GONE);
        }
        Button button2 = (Button) view.findViewById(R.id.button2);
        if (button2 != null) {
            button2.setVisibility(View.GONE);
        }

        return view;
    }

    private void showKeyboardDelayed(int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                // The fragment may be detached by the time the delayed task runs; getContext()
                // then returns null and the task does nothing.
                if (context == null) {
                    return;
                }
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, delay);

    }

    protected void checkAnswer(int answer, int correctAnswer) {
        // The result is exact equality of the two ints: 7 against 7 reports true, 7 against 8
        // reports false.
        onLessonComplete.onSegmentComplete(answer == correctAnswer, getQuizId(), getFeedbackStringForAnswer());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again on every onStart, so returning to the screen requests the keyboard again.
        showKeyboardDelayed(500);
    }


}
