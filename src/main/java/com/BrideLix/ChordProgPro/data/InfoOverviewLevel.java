/*
 * Holds the summary of one level for an overview list and serves it through ILevelInfo. The values
 * are set once in the constructor and read back through the getters.
 */
package com.BrideLix.ChordProgPro.data;

import android.util.Log;

public class InfoOverviewLevel implements ILevelInfo {

    int starCount = 0;
    int levelNumber = 0;
    int bestTimeSeconds = 0;
    float accuracy = 0;
    private boolean isDownloaded;
    private String info;
    private String gameId;

    /**
     * i is the level number. The download flag is returned as given, and bestTimeSeconds in
     * milliseconds.
     */
    public InfoOverviewLevel(int i, int numberOfStars, String info, int bestTimeSeconds, float accuracy, boolean isDownloadComplete, String gameId) {
        starCount = numberOfStars;
        levelNumber = i;
        this.bestTimeSeconds = bestTimeSeconds;
        this.accuracy = accuracy;
        this.isDownloaded = isDownloadComplete;
        this.info = info;
        this.gameId = gameId;
    }


    public String getInfo() {
        // A null info becomes an empty string, so callers can use the result without a null check.
        return info != null ? info : "";

    }

    public String getGameId() {
        return this.gameId;
    }

    @Override
    public void setIsLevelLocked(boolean isLocked) {

    }

    @Override
    public void setIsLevelPassed(boolean isLevelPassed) {

    }

    @Override
    public int getBestTimeInMillis() {
        // Stored seconds become milliseconds, e.g. 42 gives 42000.
        return bestTimeSeconds * 1000;
    }

    @Override
    public float getAccuracy() {
        return 0;
    }

    @Override
    public int getHighestCorrectCount() {
        return 0;
    }


    @Override
    public int getNumberOfStars() {
        return this.starCount;
    }

    public int getExerciseCount() {
        Log.e("ERROR", "getExerciseCount() is not implemented");
        return 0;
    }


    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    public int getPlayedNumberOfTimes() {
        return 0;
    }

    @Override
    public boolean isLevelLocked() {
        return false;
    }

    @Override
    public boolean isLevelPassed() {
        return false;
    }

    @Override
    public boolean getIsDownloaded() {
        return this.isDownloaded;
    }


}
