package com.landabex.dacapo.Interface;

/**
 * One answered exercise: the expected value, the user's guess and whether they matched.
 */
public interface IExerciseStat {

    //describes the correct answer to the exercise
    String getCorrectAnswerValue();

    //describes the users answer to the exercise
    String getGuessedValue();

    //returns the type of query
    String getExerciseId();

    //returns whether or not the given guess was correct
    boolean isCorrect();

}
