/*
 * Adapts a ChapterDTO into an ILevelInfo so a chapter's lesson or quiz can appear as a level card,
 * with a "Lesson: " or "Quiz: " label and the matching game id. Accuracy comes from setProgress
 * and stars from the DTO. Every other value is fixed: always passed, never locked, downloaded, and
 * zero time and counts.
 */
package com.landabex.dacapo.adapters;

import com.landabex.dacapo.data.ChapterDTO;
import com.landabex.dacapo.data.ILevelInfo;

public class QuizLessonLevelInfo implements ILevelInfo {
    float progress = 0;
    String info;
    boolean isLesson;
    ChapterDTO dto;

    private int index;
    public QuizLessonLevelInfo(ChapterDTO dto, boolean isLesson, int index) {
        this.isLesson = isLesson;
        this.dto = dto;
        this.index = index;
        // dto must be non-null; the chapter name is read once here, so later changes to it do not
        // change the label.
        info = (isLesson ? "Lesson: " : "Quiz: " ) + dto.chapterName;
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
    }
    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public String getGameId() {
        // isLesson picks dto.lessonId, otherwise dto.quizId.
        return isLesson() ? dto.lessonId : dto.quizId;
    }

    @Override
    public float getAccuracy() {
       return progress;
    }

    @Override
    public int getNumberOfStars() {
       return dto.starRating;
    }

    @Override
    public int getLevelNumber() {
        return index;
    }

    public boolean isLesson() {
        return isLesson;
    }

    @Override
    public int getBestTimeInMillis() {
        return 0;
    }

    @Override
    public int getExerciseCount() {
        return 0;
    }

    @Override
    public int getHighestCorrectCount() {
        return 0;
    }

    @Override
    public boolean getIsDownloaded() {
        return true;
    }

    @Override
    public int getPlayedNumberOfTimes() {
        return 0;
    }

    /**
     * Because this is always true, LevelViewHolder shows "0 seconds" for these items and
     * LevelAdapter.setData finds no unpassed level among them.
     */
    @Override
    public boolean isLevelPassed() {
        return true;
    }

    @Override
    public boolean isLevelLocked() {
       return false;
    }

    /**
     * Both setters ignore their argument, so passed and locked state cannot be changed.
     */
    @Override
    public void setIsLevelPassed(boolean isLevelCompleted) {

    }

    @Override
    public void setIsLevelLocked(boolean locked) {

    }
}
