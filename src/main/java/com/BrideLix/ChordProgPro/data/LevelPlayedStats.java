/*
 * Tracks one play of a level: start records a timestamp, incrementGuesses counts answers and
 * mistakes, and stop computes the elapsed time and writes one gamestats row through writeStat.
 * start must come before stop, because playTime is stopTime minus startTime and startTime is
 * otherwise 0. nextSequence swaps in the chord sequence being guessed and resets the per-sequence
 * mistake count.
 */
package com.BrideLix.ChordProgPro.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public class LevelPlayedStats implements ILevelStat {


    /**
     * Kept as float so that mistakes / guesses divides without truncation.
     */
    float guesses = 0;
    float mistakes = 0;
    int playTime = 0;
    long startTime = 0;
    long stopTime = 0;
    int mistakesInSequence = 0;
    public static int played_without_mistake = 0;

    public LevelPlayedStats() {

    }

    ArrayList<Integer> currentSequence;

    String packId;
    int levelNumber;
    private boolean isPassed;


    public void start(int levelNumber, String packId) {
        this.packId = packId;
        this.levelNumber = levelNumber;
        startTime = MyUtils.getTimeStamp();
    }

    /**
     * Leaves packId as set earlier, unlike the two-argument overload.
     */
    public void start(int levelNumber) {
        this.levelNumber = levelNumber;
        startTime = MyUtils.getTimeStamp();
    }

    /**
     * logSequence runs on the outgoing sequence before it is replaced.
     */
    public void nextSequence(ArrayList<Integer> chordSequence) {
        logSequence();
        currentSequence = chordSequence;
        mistakesInSequence = 0;
    }


    public void logSequence() {
        if (currentSequence == null) return;

    }

    public void stop(boolean isLevelPassed) {
        this.isPassed = isLevelPassed;
        stopTime = MyUtils.getTimeStamp();
        playTime = (int) (stopTime - startTime);
        LevelPlayedStats.writeStat(this);
    }


    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackId() {
        return packId;
    }

    @Override
    public String getGameId() {
        // The pack id doubles as the game id that writeStat stores.
        return packId;
    }

    @Override
    public float getAccuracy() {
        return (getRoundedPercentCorrect());
    }

    @Override
    public int getCorrectAnswerCount() {
        // Guesses minus mistakes, e.g. 10 guesses with 3 wrong gives 7.
        return (int) (guesses - mistakes);
    }

    @Override
    public int getMistakesCount() {
        return (int) mistakes;
    }

    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    public int getTimeStamp() {
        return (int) startTime;
    }

    @Override
    public int getTimeSpentInLevel() {
        return getPlayTimeInMillis();
    }

    @Override
    public boolean getIsPassed() {
        return this.isPassed;
    }

    public void incrementGuesses(boolean isCorrect) {
        if (!isCorrect) mistakes++;
        guesses++;
    }

    public float getRoundedPercentCorrect() {
        // For 10 guesses and 3 mistakes: 1 - 0.3 = 0.7, times 100, rounds to 70. With no guesses,
        // 0/0 is NaN and Math.round returns 0.
        return Math.round((1 - (mistakes / guesses)) * 100);
    }

    public float getGuesses() {
        return guesses;
    }

    public float getMistakes() {
        return mistakes;
    }

    public void incrementMistakesInSequence() {
        mistakesInSequence++;
    }

    public int getMistakesInSequence() {
        return mistakesInSequence;
    }

    public void resetMistakesInSequence() {
        mistakesInSequence = 0;
    }


    public int getPlayTimeInMillis() {

        return playTime;
    }

    public String getTimeString() {
        // Integer division drops the remainder, e.g. 65400 gives "65 sec".
        return getPlayTimeInMillis() / 1000 + " sec";
    }


    /**
     * Copies the stat's getters into one gamestats row, storing the pass flag as 1 or 0, then
     * closes the database. Returns false when insert reports -1.
     */
    public static boolean writeStat(ILevelStat stat) {

        SQLiteDatabase db = DbStats.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("game_id", stat.getGameId());
        values.put("time_in_level_millis", stat.getTimeSpentInLevel());
        values.put("level_number", stat.getLevelNumber());
        values.put("accuracy", stat.getAccuracy());
        values.put("correct_answer_count", stat.getCorrectAnswerCount());
        values.put("mistake_count", stat.getMistakesCount());
        values.put("is_level_passed", stat.getIsPassed() ? 1 : 0);
        long retval = db.insert("gamestats", null, values);
        db.close();
        return retval != -1;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setIsPassed(boolean b) {
        this.isPassed = b;
    }
}
