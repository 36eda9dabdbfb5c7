/*
 * Read view of one level's state for a game: download status, best results, play count and stars,
 * plus lock and pass flags, which are the only settable parts.
 */
package com.landabex.dacapo.data;

public interface ILevelInfo {
	 String getInfo();
	 boolean getIsDownloaded();
    String getGameId();
    int getLevelNumber();
    boolean isLevelLocked();
    void setIsLevelLocked(boolean isLevelLocked);
    boolean isLevelPassed();
    void setIsLevelPassed(boolean isLevelPassed);
    float getAccuracy();
    int getBestTimeInMillis();
    int getPlayedNumberOfTimes();
    int getHighestCorrectCount();
    int getExerciseCount();
    int getNumberOfStars();
}
