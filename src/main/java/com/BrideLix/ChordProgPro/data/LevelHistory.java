/*
 * Records whether one numbered level of a pack has been played. InfoAudioFile.getHistory creates
 * one entry per level, and comparatorLevelNumber orders the entries ascending by level number.
 * markLevelsAsPlayed inserts pack_level_played rows for the levels that follow a given one.
 */
package com.BrideLix.ChordProgPro.data;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.datahandling.DbHelper;

import java.util.Comparator;

public class LevelHistory {
    boolean isPlayed = false;
    /**
     * Stays -1 until setLevelNumber is called; getHistory numbers levels from 1.
     */
    int levelNumber = -1;
    String packId;


    public void setPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    public boolean getPlayed() {
        return this.isPlayed;
    }


    public void setLevelNumber(int i) {
        levelNumber = i;
    }


    public int getLevelNumber() {
        return levelNumber;
    }

    public void setPackId(String id) {
        packId = id;
    }

    public String getPackId() {
        return packId;
    }


    /**
     * Adds rows for levels level+1 through level+numberOfTimes-1, stopping before totalLevels;
     * with level 2, numberOfTimes 3 and 10 levels it tries levels 3 and 4. Returns how many
     * inserts succeeded, so levels whose insert throws are not counted.
     */
    public static int markLevelsAsPlayed(String packId, int level, int numberOfTimes) {

        int count = 0;
        ContentValues values = new ContentValues();
        int totalLevels = PackInfo.getNumbersOfLevelsInPack(packId);
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

        for (int i = level + 1; i < level + numberOfTimes && i < totalLevels; i++) {
            values.put("LEVEL_ID", i);
            values.put("pack_id", packId);
            values.put("is_played", 0);
            values.put("play_count_without_mistakes", 0);
            try {
                db.insertOrThrow("pack_level_played", null, values);
                count++;
            } catch (SQLException e) {
                // Level already marked; skip it
            }
        }
        return count;
    }


    public static Comparator<LevelHistory> comparatorLevelNumber = new Comparator<LevelHistory>() {
        public int compare(LevelHistory s1, LevelHistory s2) {
            return (s1.getLevelNumber() < s2.getLevelNumber()) ? -1 : (s1.getLevelNumber() > s2.getLevelNumber()) ? 1 : 0;

        }
    };
}
