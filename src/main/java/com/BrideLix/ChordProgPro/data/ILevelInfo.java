package com.BrideLix.ChordProgPro.data;

/**
 * Per-level summary for display. In ChordQualityLevelInfo every value is loaded when the object is
 * built, and setIsLevelPassed changes only the in-memory flag, not the database.
 */
public interface ILevelInfo {

    /**
     * @return String information to be displayed individually for each level, to describe what is in the level.
     */
    String getInfo();

    /**
     * String id to identify the game.
     * @return gameId
     */
    String getGameId();

    /**
     * @return the best accuracy achieved in the level.
     */
    float getAccuracy();

    /**
     * @return the time in which the level has been played with the best accuracy.
     */
    int getBestTimeInMillis();

    /**
     * @return the number of stars scored in the level.
     */
    int getNumberOfStars();

    /**
     * @return int number of cycles contained in the level.
     */
    int getExerciseCount();

    /**
     * @return The highest Correct Answer Count achieved in one play
     */
    int getHighestCorrectCount();

    /**
     * @return how many times the level has been played.
     */
    int getPlayedNumberOfTimes();

    /**
     * @return flag whether the levels are downloaded and ready to be played.
     */
    boolean getIsDownloaded();

    /**
     *
     * @return int the actual levelnumber or identification
     */
    int getLevelNumber();

    /**
     * @return whether the level has been passed.
     */
    boolean isLevelPassed();

    /**
     * Sets whether the level has been passed.
     * @param isPassed
     */
    void setIsLevelPassed(boolean isPassed);

    /**
     * @return whether the level is locked for the user.
     */
    boolean isLevelLocked();

    /**
     * Sets whether the level is locked for the user.
     * @param isLocked
     */
    void setIsLevelLocked(boolean isLocked);
}
