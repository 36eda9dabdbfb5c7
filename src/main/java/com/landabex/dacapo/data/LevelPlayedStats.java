/*
 * Tracks one play of a level and stores it. start records the level, game id and start time;
 * incrementGuesses counts answers and mistakes during play; stop computes the elapsed time and
 * inserts one row into the gamestats table. The counters are floats so that accuracy divides
 * without integer truncation. The static reader returns the stored row with the highest accuracy
 * for a game and level as a detached ILevelStat snapshot. start must come before stop, otherwise
 * the play time is the raw stop timestamp minus zero.
 */
package com.landabex.dacapo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.database.GamestatsDbHelper;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class    LevelPlayedStats implements ILevelStat{

    public static int played_without_mistake = 0;


    String 		gameId;
    private boolean	isPassed;

    /**
     * These are floats so that mistakes/guesses in getRoundedPercentCorrect is a floating-point
     * division; the int getters cast them back.
     */
    float		guesses 	= 	0;
    float		mistakes	= 	0;
    int			playTime	=	0;
    int 		levelNumber = 0;
    long        startTime = 0;
    long		stopTime = 0;
    /**
     * Consecutive-mistake counter, changed only by the increment and reset methods below. It is
     * neither written to the database nor updated by incrementGuesses.
     */
    int 		mistakesInSequence = 0;
    public void start(int levelNumber, String gameId){
        this.gameId = gameId;
        this.levelNumber = levelNumber;
        this.startTime = MyUtils.getTimeStamp();
    }

    public void stop(boolean isPassed, Context context){
        this.isPassed = isPassed;
        stopTime = MyUtils.getTimeStamp();
        // The elapsed time is the difference of the two timestamps, cast to int.
        // getTimeSpentInLevel reports it, and writeStat stores it as time_in_level_millis.
        playTime = (int)(stopTime - startTime);
        // Each call inserts a new row, so stopping twice records the play twice.
        writeStat(this, context);
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    public float getAccuracy() {
        return getRoundedPercentCorrect();
    }

    @Override
    public int getCorrectAnswerCount() {
        // Correct answers are derived rather than counted: 10 guesses with 3 mistakes gives 7.
        return (int) (guesses-mistakes);
    }

    public int getMistakesCount() {
        return (int) mistakes;
    }

    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    public int getTimeStamp() {
        // Narrows the long start time to int, so values outside the int range wrap.
        return (int) (startTime);
    }

    @Override
    public int getTimeSpentInLevel() {
        return getPlayTimeInMillis();
    }

    public boolean getIsPassed(){
        return isPassed;
    }

    public  void incrementGuesses(boolean isCorrect) {
        // Every call counts as a guess, and only wrong answers also count as mistakes, so mistakes
        // never exceed guesses.
        if(!isCorrect) mistakes++;
        guesses++;
    }

    public float getRoundedPercentCorrect(){
        // Example: 3 mistakes in 10 guesses gives round((1 - 0.3) * 100) = 70. With no guesses
        // yet, 0/0 is NaN and Math.round(NaN) returns 0. This value is what writeStat stores as
        // accuracy.
        return  Math.round((1.0f-mistakes/guesses)*100);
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

    public int getMistakesInSequence(){
        return mistakesInSequence;
    }

    public void resetMistakesInSequence(){
        mistakesInSequence = 0;
    }

    public int getPlayTimeInMillis() {
        return playTime;
    }
    public String getTimeString(){
        // Integer division drops the remainder: 2500 gives "2 sec".
        return  getPlayTimeInMillis()/1000 + " sec" ;
    }

    /**
     * Inserts one gamestats row from any ILevelStat and leaves timestamp and id to their column
     * defaults. It returns false when insert reports -1, meaning no row was stored, and closes the
     * database afterwards.
     */
    public static boolean writeStat(ILevelStat stat, Context context){
        SQLiteDatabase db = GamestatsDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("game_id", stat.getGameId());
        values.put("time_in_level_millis", stat.getTimeSpentInLevel());
        values.put("level_number", stat.getLevelNumber());
        values.put("accuracy", stat.getAccuracy());
        values.put("correct_answer_count", stat.getCorrectAnswerCount());
        values.put("mistake_count", stat.getMistakesCount());
        values.put("is_level_passed", stat.getIsPassed() ? 1 : 0);
        long newId = db.insert("gamestats", null, values);

        db.close();
        return newId != -1;
    }

    /**
     * Reads only the first row of the result sorted by accuracy, descending, which is the
     * best-accuracy play for this game and level; rows with equal accuracy come in whatever order
     * SQLite returns. Returns null when no row matches. The caller supplies db and keeps ownership
     * of it; only the cursor is closed here.
     */
    public static ILevelStat getStatOrderedByAccuracy(String gameId, int levelNumber, SQLiteDatabase db){
        String selectAllQuery = "SELECT * FROM gamestats"+
								" where game_id = ?"+
                                " and level_number = ?"+
								" ORDER BY accuracy DESC";
        Cursor cursor = db.rawQuery(selectAllQuery, new String[]{String.valueOf(gameId), String.valueOf(levelNumber)});
        cursor.moveToFirst();
        if(cursor.getCount()>0) {
            float acc = cursor.getFloat(cursor.getColumnIndex("accuracy"));
            int timeInLev = cursor.getInt(cursor.getColumnIndex("time_in_level_millis"));
            int corAns = cursor.getInt(cursor.getColumnIndex("correct_answer_count"));
            int mist = cursor.getInt(cursor.getColumnIndex("mistake_count"));
            int timeStamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
            boolean isPass = cursor.getInt(cursor.getColumnIndex("is_level_passed")) == 1;
            cursor.getInt(cursor.getColumnIndex("id"));
            cursor.close();
            // All values are copied into locals before the cursor closes, so the returned object
            // stays valid afterwards.
            return new ILevelStat() {
                @Override
                public String getGameId() {
                    return gameId;
                }
                @Override
                public float getAccuracy() {
                    return acc;
                }
                @Override
                public int getCorrectAnswerCount() {
                    return corAns;
                }
                @Override
                public int getMistakesCount() {
                    return mist;
                }
                @Override
                public int getLevelNumber() {
                    return levelNumber;
                }
                @Override
                public int getTimeStamp() {
                    return timeStamp;
                }
                @Override
                public int getTimeSpentInLevel() {
                    return timeInLev;
                }
                @Override
                public boolean getIsPassed() {
                    return isPass;
                }
            };
        }
        cursor.close();
        return null;
    }
}
