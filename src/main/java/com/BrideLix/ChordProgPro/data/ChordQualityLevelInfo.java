/*
 * Loads the saved results of one chord-quality level from the stats database when it is built,
 * then serves them through ILevelInfo. The constructor runs one query per value on a single
 * database handle: the passed flag, the best accuracy and the time of that play, the number of
 * plays, the exercise count, and the correct count of the best-accuracy play. After that it locks
 * levels above 10 for users who are not legacy users. The star rating is derived from the loaded
 * best time, the exercise count and the passed flag, and the two setters can override the loaded
 * flags in memory.
 */
package com.BrideLix.ChordProgPro.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.datahandling.DbStats;
import com.BrideLix.ChordProgPro.utils.MySettings;

public class ChordQualityLevelInfo implements ILevelInfo {
    /**
     * Static copy of the same text as gameId, reachable without an instance.
     */
    public static String id = "ChordQualityGame";
    private int levelNumber = 0;
    private String[] chordOptions  = null;
    private String gameId = "ChordQualityGame";
    boolean isLevelPassed= false;
    private boolean isLocked = false;
    /**
     * Boxed Integer that holds the time of the best-accuracy play. It is unboxed in
     * getBestTimeInMillis and stays 0 when the level has no stored plays.
     */
    Integer timeOnLevel = 0;
    int playCount = 0;
    float accuracy = 0;
    int audioCount = 0;
    private int highestCorrectCount = 0;

    public ChordQualityLevelInfo(int levelNumber, String[] chordOptions) {
        this.levelNumber = levelNumber;
        this.chordOptions = chordOptions;

        SQLiteDatabase db = DbStats.getInstance().getWritableDatabase();
        checkIfLevelPassed(db);
        getBestAccuracy(db);
        getPlayCount(db);
        getAudioCount(db);
        getHigestCorrectCount(db);
        // The lock is decided after the queries. Level 10 stays open and level 11 is locked for a
        // non-legacy user. Legacy users keep every level open.
        if(!MySettings.isLegacyUser(MyApplication.getInstance().getApplicationContext()) && levelNumber>10){
            isLocked = true;
        }
    }

    private void getHigestCorrectCount(SQLiteDatabase db) {
        // Rows are sorted by accuracy, not by correct count, so the value comes from the most
        // accurate play. That play need not have the largest correct_answer_count.
        Cursor cursor = db.rawQuery("SELECT " + "correct_answer_count"
                + " FROM " + "gamestats"
                + " WHERE "
                + "game_id" + " = '" + gameId + "'"
                + "AND " + "level_number" + " = " + levelNumber
                + " ORDER BY " + "accuracy" + " DESC;"
                , null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            highestCorrectCount = cursor.getInt(0);
        }
        cursor.close();
    }

    private void getAudioCount(SQLiteDatabase db) {
        // This query filters by level number only. It stays 0 when no row matches, which makes the
        // star thresholds 0.
        Cursor cursor = db.rawQuery("SELECT " + "audio_count"
                + " FROM " + "audio_count_level"
                + " WHERE "
                + "level_number" + " = " + levelNumber
                +";"
                , null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            audioCount = cursor.getInt(0);
        }
        cursor.close();
    }

    private void getPlayCount(SQLiteDatabase db) {
        // Counts every stored play of this level, whether passed or not. The aggregate always
        // returns one row, so a level that was never played gives 0.
        String query = "SELECT count(" + "level_number" + ") "
                + "FROM " + "gamestats"
                + " WHERE " + "level_number" + " = " + levelNumber
                + " and " + "game_id" + " = '" + gameId + "' "
                + ";";
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            playCount = cursor.getInt(0);
        }
        cursor.close();
    }

    /**
     * Gets the accuracy and the time on level of the top accuracy played.
     * only returns one if there are multiple plays of level have the same top accuracy.
     * @param db
     */
    private void getBestAccuracy(SQLiteDatabase db) {
        Cursor cursor;
        // Accuracy and time are read from the same top row, so the time belongs to the most
        // accurate play, not to the fastest. When several rows tie on accuracy, which one comes
        // first is not fixed by this ordering.
        cursor = db.rawQuery("SELECT "+ "accuracy" + "," + "time_in_level_millis"
                + " FROM " + "gamestats"
                + " WHERE "
                + "game_id" + " = '" + gameId + "'"
                + "AND " + "level_number" + " = " + levelNumber
                + " ORDER BY " + "accuracy" +" DESC;", null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            accuracy = cursor.getFloat(0);
            timeOnLevel = cursor.getInt(1);
        }
        cursor.close();

    }

    private void checkIfLevelPassed(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + "gamestats"
                + " WHERE " + "game_id" + " = '" + gameId + "'"
                + "AND " + "is_level_passed" + " = 1 "
                + "AND " + "level_number" + " = " + levelNumber
                + ";", null);
        cursor.moveToFirst();
        // A single stored row with is_level_passed = 1 is enough to mark the level passed.
        isLevelPassed = false;
        if(cursor.getCount()>0){
            isLevelPassed = true;
        }
        cursor.close();
    }

    @Override
    public String getInfo() {
        StringBuilder sb = new StringBuilder();
        // Each option gets a "C" prefix and the options are joined with ", ", so {"maj", "min"}
        // becomes "Cmaj, Cmin". An empty array gives an empty string, and a null array throws
        // NullPointerException.
        for(int i = 0;i<chordOptions.length;i++){
            sb.append("C"+ chordOptions[i]);
            if(i<chordOptions.length-1){
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public int getBestTimeInMillis() {
        return timeOnLevel;
    }

    /**
     * 0 Stars: if the level is not passed
     * 3 Stars: if the best time on level is under 4 seconds per exercise
     * 2 Stars: if the best time on level is under 10 seconds per exercise
     * 1 Stars: otherwise
     * @return
     */
    @Override
    public int getNumberOfStars() {
        if(!isLevelPassed()){
            return 0;
        }
        // With 20 exercises, a best time under 80 s gives 3 stars and a best time under 200 s gives
        // 2. With an exercise count of 0, a passed level gets 1 star.
        if(getBestTimeInMillis() < getExerciseCount()*4000.0f){
            return 3;
        }
        if(getBestTimeInMillis() < getExerciseCount()*10000.0f){
            return 2;
        }
        return 1;
    }

    @Override
    public int getExerciseCount() {
        return audioCount;
    }

    @Override
    public int getHighestCorrectCount() {
        return highestCorrectCount;
    }

    @Override
    public int getPlayedNumberOfTimes() {
        return 0;
    }

    @Override
    public boolean getIsDownloaded() {
        return true;
    }

    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    public boolean isLevelPassed() {
        return isLevelPassed;
    }

    @Override
    public void setIsLevelLocked(boolean isLocked) {

    }

    @Override
    public boolean isLevelLocked() {
        return isLocked;
    }

    @Override
    public void setIsLevelPassed(boolean passed) {
        // Changes only the in-memory flag, which getNumberOfStars then follows. The database is
        // not touched.
        isLevelPassed = passed;
    }

    public void setIsLocked(boolean isLocked) {
        // Replaces the lock chosen in the constructor for this instance only.
        this.isLocked = isLocked;
    }

    public String[] getChordOptions() {
        return chordOptions;
    }
}
