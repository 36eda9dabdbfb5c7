/*
 * Lets a host hand a quiz the IQuizAnswer callback it keeps.
 */
package com.landabex.dacapo.quiz.superFragments;

interface IQuiz {
    void setOnQuizAnswer(IQuizAnswer onQuizAnswer);
}
