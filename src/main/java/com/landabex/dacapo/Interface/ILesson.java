package com.landabex.dacapo.Interface;

/**
 * Interface which groups methods related to different type of lessons
 */
public interface ILesson {
    void startLesson();
    void stopLesson();
    /**
     * Reports progress as complete out of total, e.g. 3 of 10 tasks.
     */
    void lessonProgress(int complete, int total);

    boolean getShowLessonBackButton(); //defines whether or not to show the back button
    boolean getShowLessonNextButton();  // Defines whether to show the next button

    boolean getHasPreviousLesson();
    boolean getIsLastLessonInChapter();
}
