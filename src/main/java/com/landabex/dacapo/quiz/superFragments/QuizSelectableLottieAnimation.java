package com.landabex.dacapo.quiz.superFragments;

import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.landabex.dacapo.Views.CustomizableSelectionView;

import java.util.ArrayList;

/**
 * This is made for matching lottie animations to texts
 */
public class QuizSelectableLottieAnimation extends QuizSelectable {

    private String[] arrayOfOptions;
    private ArrayList<Integer> correctAnswers;

    @Override
    protected void setupIllustration(ViewGroup parentLayout) {
        String[] options = getAnswerOption();
        // Each option string is passed to setAnimation as the Lottie animation name.
        for (int i = 0; i < options.length; i++) {

            CustomizableSelectionView customizableSelectionView = new CustomizableSelectionView(getContext(), 100);
            LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());

            String lottieAnimationString = options[i];
            lottieAnimationView.setAnimation(lottieAnimationString);

            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);

            customizableSelectionView.setView(lottieAnimationView);
            lottieAnimationView.playAnimation();
            addCardToContainer(customizableSelectionView);
        }

    }

    /**
     * Disables the check button when there are at most two options or at most one correct answer;
     * a single selection is then evaluated directly.
     */
    public boolean disableCheckbutton() {
        // Cached lazily, because this runs from setupButtons and on every card tap.
        if (arrayOfOptions == null) arrayOfOptions = getAnswerOption();
        if (correctAnswers == null) correctAnswers = (ArrayList<Integer>) getCorrectAnswer();


        // Example: 4 options with answer "1,3" show the check button. A single correct index, or
        // two or fewer options, means a tap decides.
        return arrayOfOptions.length > 2 && correctAnswers.size() > 1 ? false : true;
    }
}
