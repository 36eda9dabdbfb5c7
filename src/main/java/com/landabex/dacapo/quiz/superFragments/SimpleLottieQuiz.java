/*
 * Adds quiz behaviour to a Lottie lesson fragment. It looks up per-quiz string resources by name,
 * holds the answer callback that a host installs, and inflates the true-or-false quiz layout. The
 * answer and the feedback are both found by appending a suffix to getQuizId() and resolving that
 * name as a string resource in the app's package. Both lookups call getActivity(), so they need
 * the fragment to be attached.
 */
package com.landabex.dacapo.quiz.superFragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.lessons.superFragments.SimpleLottieLesson;

public class SimpleLottieQuiz extends SimpleLottieLesson implements IQuiz {
    protected IQuizAnswer onQuizAnswer;
    private TextView questionTextView;

    /**
     * Resolves the string named getQuizId() + "_answer", so a quiz id quiz3 reads quiz3_answer. A
     * missing name gives id 0, getString then throws NotFoundException, and that is rethrown with
     * a message naming the expected key.
     */
    protected Object getCorrectAnswer() {
        try {
            int resId = getResources().getIdentifier(getQuizId() + "_answer", "string", getActivity().getApplicationContext().getPackageName());
            String answer = getResources().getString(resId);
            return answer;
        } catch (Resources.NotFoundException nf) {
            throw new Resources.NotFoundException("Definer svar til true eller false i string resource!: <" + getQuizId() + "_answer>true</>");
        }
    }

    protected String getFeedbackStringForAnswer() {
        // Uses the same lookup with the _feedback suffix. Here a missing resource's
        // NotFoundException propagates unwrapped.
        String campaignString = getQuizId() + "_feedback";
        int res = getResources().getIdentifier(campaignString, "string", getActivity().getApplicationContext().getPackageName());
        String feedbackString = getResources().getString(res);
        if (feedbackString == null) {
            try {
                throw new Exception("Definer feedback string i resouces!: <" + getClass().getSimpleName() + "_feedback>true</>");
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        return feedbackString;
    }

    /**
     * Stores the listener in a protected field so subclasses can report answers through it. It
     * stays null until a host calls this.
     */
    @Override
    public void setOnQuizAnswer(IQuizAnswer onClick) {
        onQuizAnswer = onClick;
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.d_fragment_quiz_true_or_false, container, false);
        return inflatedView;
    }

    @Override
    protected void setupTextviews(ViewGroup inflatedView) {
        super.setupTextviews(inflatedView);
    }
}
