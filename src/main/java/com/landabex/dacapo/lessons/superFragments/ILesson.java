/*
 * Callback a host activity implements to learn each task segment's outcome.
 */
package com.landabex.dacapo.lessons.superFragments;

public interface ILesson {

    void onSegmentComplete(boolean succeded,
                           String quizId,
                           String followingQuizId);
}
