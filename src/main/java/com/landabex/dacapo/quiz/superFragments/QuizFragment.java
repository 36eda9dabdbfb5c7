/*
 * Base for quiz screens. It looks up a quiz's answer and feedback text in string resources named
 * from the inherited quiz id, and it stores the answer callback passed to setOnQuizAnswer.
 * Subclasses parse the raw answer string into their own form.
 */
package com.landabex.dacapo.quiz.superFragments;

import android.content.res.Resources;

import com.landabex.dacapo.lessons.superFragments.IllustrationFragment;

/**
 * QuizFragments are fragments with questions that requires an answer
 */
public abstract class QuizFragment extends IllustrationFragment implements IQuiz {

    protected IQuizAnswer onQuizAnswer;

    protected Object getCorrectAnswer() {
        try {
            // getIdentifier yields 0 when the "<quizId>_answer" string is missing, so getString
            // throws NotFoundException, which is rethrown with a hint about the expected resource.
            int id = getResources().getIdentifier(getQuizId() + "_answer", "string", getActivity().getApplicationContext().getPackageName());
            return getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            throw new Resources.NotFoundException("Definer svar til true eller false i string resource!: <" + getQuizId() + "_answer>true</>");
        }
    }

    protected String getFeedbackStringForAnswer(){
        String str =getQuizId();
        // Feedback text comes from the "<quizId>_feedback" string resource; subclasses pass it to
        // onSegmentComplete along with the result.
        int id = getResources().getIdentifier(str+ "_feedback", "string", getActivity().getApplicationContext().getPackageName());
        String feedbackString = getResources().getString(id);
        if(feedbackString == null){
            try {
                throw new Exception("Definer feedback string i resouces!: <" + getClass().getSimpleName() + "_feedback>true</>");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return feedbackString;
    }

    @Override
    public void setOnQuizAnswer(IQuizAnswer onQuizAnswer) {
        this.onQuizAnswer = onQuizAnswer;
    }
}
