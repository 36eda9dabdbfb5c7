/*
 * Records quiz statistics in the app's SQLite database through one static connection that DbHelper
 * supplies on first use. logGuess appends one timestamped row per answer to general_performance.
 * logMistakesInAudioId keeps a single running mistake total per audio ID in audio_mistake_count.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.utils.MyUtils;

public class StatsLogHelper {

    /**
     * Shared by both methods, and reopened from DbHelper whenever it is null or has been closed.
     */
    static SQLiteDatabase db;

    public static void logGuess(
            int diatonic_function,
            int correct_function){

        // (re)open the database if needed
        if(db==null || (!db.isOpen()))
            db = DbHelper.getInstance().getWritableDatabase();


        long timestamp = MyUtils.getTimeStamp();

        ContentValues values = new ContentValues();

        values.put("timestamp", timestamp);
        values.put("diatonic_function", diatonic_function);
        values.put("correct_function", correct_function);

        // insertOrThrow throws SQLException on failure instead of returning -1.
        long rowId = db.insertOrThrow("general_performance", null, values);
    }
    /**
     * Read-then-write upsert: with 3 mistakes stored and mistakes = 2, the row is updated to 5;
     * with no row for the ID, a new row holding 2 is inserted.
     */
    public static void logMistakesInAudioId(int mistakes, String audioId){
        if(db==null || (!db.isOpen()))
            db = DbHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT mistakes FROM audio_mistake_count where audio_id = ?", new String[]{audioId});
        // The cursor must be moved to its first row before getInt; on an empty cursor the count is
        // 0 and the read is skipped.
        cursor.moveToFirst();
        int count = cursor.getCount();

        boolean returnIfExists = count > 0;
        if(returnIfExists){
            int mistakesTemp = cursor.getInt(0);
            cursor.close();
            mistakesTemp = mistakesTemp + mistakes;

            db.execSQL("UPDATE audio_mistake_count SET mistakes = ? WHERE audio_id = ?", new Object[]{mistakesTemp, audioId});

        }
        else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("audio_id", audioId);
            values.put("mistakes", mistakes);
            long rowId = db.insertOrThrow("audio_mistake_count", null, values);
        }
    }

}
