/*
 * Collects the statistics of one play of a level and hands them on when the play ends. startGame
 * records the pack id, level number and start time. Each startSequence call first logs the mistake
 * count of the previous audio clip through StatsLogHelper, then starts counting for the new clip.
 * logGuess updates the clip and level counters. stop logs the last clip, computes the play time
 * and passes this object to LevelPlayedStats.writeStat, which reads the results through the
 * ILevelStat getters.
 */
package com.BrideLix.ChordProgPro.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.datahandling.DbHelper;
import com.BrideLix.ChordProgPro.datahandling.StatsLogHelper;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class ChordProgLevelStats implements ILevelStat {
    /**
     * mistakesInCurrentSequence wil be per audio sequence played.
     */
    int mistakesInCurrentSequence = 0;
    /**
     * Counts wrong guesses over all sequences of the level and is only ever incremented, so one
     * instance stands for a single play.
     */
    int mistakesInLevel;
    int totalGuesses;


    InfoAudioFile infoAudioFile;
    private String packId;
    private int levelNumber;

    long startTime;
    long stopTime;

    int playTime = 0;

    public void startSequence(InfoAudioFile infoAudioFile) {
        // The previous clip is logged before it is replaced, so each clip's mistakes are written
        // once. On the first call infoAudioFile is still null and nothing is logged.
        if(this.infoAudioFile!=null){
            logAudio();
        }
        mistakesInCurrentSequence =0;
        this.infoAudioFile = infoAudioFile;
    }

    public void logGuess(boolean correctGuess){
        // A correct guess only raises totalGuesses. After two wrong guesses and one right one,
        // totalGuesses is 3, mistakesInLevel is 2, and the correct count is 3 - 2 = 1.
        if(!correctGuess){
            mistakesInCurrentSequence++;
            mistakesInLevel++;
        }
        totalGuesses++;
    }

    private void logAudio(){
        StatsLogHelper.logMistakesInAudioId(mistakesInCurrentSequence,infoAudioFile.getAudioId());
    }
    public void startGame(String gameId,int levelNumber){
        this.packId =gameId;
        this.levelNumber = levelNumber;
        startTime = MyUtils.getTimeStamp();
    }

    public void stop(){
        stopTime = MyUtils.getTimeStamp();
        // The last clip is logged here because no later startSequence call will flush it. If
        // startGame was never called, startTime is 0 and playTime is the raw stop timestamp.
        if(infoAudioFile!=null){
            logAudio();
        }
        playTime = (int) (stopTime - startTime);
        LevelPlayedStats.writeStat(this);
    }

    private void writeToDbLevelAsPlayed() {
        LevelHistory.markLevelsAsPlayed(packId,levelNumber,0);
    }


    /**
     * Treats is_played as a play counter. If a row exists, the counter goes up by one, and
     * play_count_without_mistakes goes up only when the level had no mistakes. Otherwise a new row
     * is inserted with is_played 1, and CONFLICT_IGNORE leaves any row that already exists.
     */
    private void writeDbInfoLevelPlayedWithoudMistakes() {
        ContentValues cv = new ContentValues();
        cv.put("pack_id",packId);
        cv.put(DBContract.LEVEL_ID,levelNumber);
        cv.put("is_played",1);

        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT "
                        + "is_played"+ ","+"play_count_without_mistakes"
                        + " FROM "+"pack_level_played"
                        +" where "
                        +"pack_id"+ " = "+ MyUtils.singleQoute(packId)+" AND "
                        +DBContract.LEVEL_ID+" = "+levelNumber
                ,null);
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            int playCount = cursor.getInt(0)+1;
            int playCountNoMistakes = cursor.getInt(1);
            playCountNoMistakes = mistakesInLevel<=0?playCountNoMistakes+1:playCountNoMistakes;
            db.execSQL(
                    "UPDATE "+"pack_level_played"
                            +" SET "
                            + "is_played" +" = "+playCount
                            + ", "
                            + "play_count_without_mistakes" +" = "+playCountNoMistakes
                            +" WHERE "
                            +"pack_id"+ " = "+ MyUtils.singleQoute(packId)+" AND "
                            +DBContract.LEVEL_ID+" = "+levelNumber
                            );
        }else {
            db.insertWithOnConflict(
                    "pack_level_played",
                    null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }


    public int getTotalGuesses() {
        return totalGuesses;
    }

    public int getMistakesInLevel() {
        return mistakesInLevel;
    }

    public int getPlayTime() {
        return playTime;
    }

    @Override
    public String getGameId() {
        return packId;
    }

    @Override
    public float getAccuracy() {
        // With 3 mistakes in 12 guesses this gives (1 - 0.25) * 100 = 75. With no guesses, 0f / 0f
        // is NaN, and Math.round(NaN) returns 0.
        return Math.round((1- ( (float) mistakesInLevel / (float)totalGuesses) )*100);
    }

    @Override
    public int getCorrectAnswerCount() {
        return totalGuesses - mistakesInLevel;
    }

    @Override
    public int getMistakesCount() {
        return mistakesInLevel;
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
        return getPlayTime();
    }

    @Override
    public boolean getIsPassed() {
        return true;
    }


}
