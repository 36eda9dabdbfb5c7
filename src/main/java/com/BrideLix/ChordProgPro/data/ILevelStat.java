package com.BrideLix.ChordProgPro.data;

/**
 * One finished play of a level. ChordProgLevelStats passes itself to LevelPlayedStats.writeStat in
 * this form.
 */
public interface ILevelStat {
    /**
     * @return accuracy of the play in percent.
     */
    float getAccuracy();

    /**
     * @return count of total correct answers.
     */
    int getCorrectAnswerCount();

    int getMistakesCount();

    int getLevelNumber();

    /**
     * @return the time stamp of when the level was started.
     */
    int getTimeStamp();

    /**
     * In ChordProgLevelStats this is the stop timestamp minus the start timestamp.
     */
    int getTimeSpentInLevel();

    /**
     * @return returns whether the level has been passed or not.
     */
    boolean getIsPassed();

    /**
     * @return string representation of the identifier or type of game.
     */
    String getGameId();
}
