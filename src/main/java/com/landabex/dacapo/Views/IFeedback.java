package com.landabex.dacapo.Views;

import android.view.View;

import com.landabex.dacapo.Interface.IOnCallback;

/**
 * Contract for a view that reacts to an answer. It shows correct or incorrect feedback, lets the
 * Lottie animation names and sounds be overridden, and reports animation start and end, next
 * clicks and flag clicks, which report a problem with the question, through callbacks.
 */
public interface IFeedback {

    /**
     * Show feedback according to whether it was correct or not.
     * @param correct
     */
    void showFeedback(boolean correct);



    /**
     * Override the default correct animation name
     * @param         name The name of the animation, the string will be passed to Lottie
     */
    void setCorrectAnimationName(String name);

    /**
     *
     * Correct animation sound
     * @param         filename Set the filename for the correct animation
     */
    void setCorrectSound(String filename);

    /**
     * Override default incorrect animation name
     * @param         name The name of the animation, the string will be passed to Lottie
     */
    void setIncorrectAnimationName(String name);

    /**
     *
     * Incorrect animation sound
     * @param         filename Set the filename for the incorrect animation
     */
    void setIncorrectSound(String filename);

    /**
     * Called when the animation started
     * @param         onCallback
     */
    void setOnAnimationStarted(IOnCallback<Boolean> onCallback);

    /**
     * Called when the animation ended
     * @param         onCallback
     */
    void setOnAnimationEnded(IOnCallback<Boolean> onCallback);

    /**
     * Flagis a  button which indicates that the user encountered some problem
     * with the question
     * @param onClickListener
     */
    void setOnFlagClick(View.OnClickListener onClickListener);

    /**
     * Set the next button click callback
     * @param onClickListener
     */
    void setOnNextClick(View.OnClickListener onClickListener);

    /**
     * Show feedback according to whether it was correct or not, optionally playing sound effects.
     * @param correct
     * @param playSoundEffect
     */
    void showFeedback(boolean correct, boolean playSoundEffect);
}
