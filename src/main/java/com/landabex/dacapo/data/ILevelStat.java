/*
 * Result of a single level play, in the shape that is written to and read back from the gamestats
 * table.
 */
package com.landabex.dacapo.data;

public interface ILevelStat {
    String getGameId();
    float getAccuracy();
    int getCorrectAnswerCount();
    int getMistakesCount();
    int getLevelNumber();
    int getTimeStamp();
    int getTimeSpentInLevel();
    boolean getIsPassed();
}
