/*
 * Callback taking whether an answer was right plus an explanation text.
 */
package com.landabex.dacapo.quiz.superFragments;

public interface IQuizAnswer {
    void isCorrect(boolean isCorrect, String explination);
}
