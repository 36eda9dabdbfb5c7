package com.BrideLix.ChordProgPro.datahandling;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.BrideLix.ChordProgPro.MyApplication;
import com.landabex.dacapo.database.GamestatsDbHelper;

/**
 * SQLite helper for chordprog_stats.db: the result of every played level (gamestats), the number
 * of audio clips in each chord quality level (audio_count_level) and the visits to the purchase
 * screens (purchase_activity_info). getInstance hands out one shared instance.
 */
public class DbStats extends MyDbHelper {
    private static String DATABASE_NAME = "chordprog_stats.db";
    private static int DATABASE_VERSION = 1;
    static DbStats instance;

    /**
     * One row per level number. writeAudioCountForLevel only adds a row for a level that has none.
     */
    private static final String SQL_CREATE_AUDIO_COUNT_LEVEL = "CREATE TABLE audio_count_level(" +
            "level_number INTEGER PRIMARY KEY NOT NULL," +
            "audio_count INTEGER NOT NULL" +
            ");";

    /**
     * PurchaseInfo inserts only app_startup and activity_version; the rest take their defaults.
     * CURRENT_TIMESTAMP is stored as "yyyy-mm-dd hh:mm:ss", which Timestamp.valueOf reads back.
     */
    private static final String SQL_CREATE_PURCHASE_ACTIVITY_INFO = "CREATE TABLE purchase_activity_info(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "app_startup INTEGER DEFAULT 0," +
            "activity_version TEXT," +
            "did_purchase INTEGER DEFAULT 0," +
            "is_written_to_firebase INTEGER DEFAULT 0," +
            "timestamp DEFAULT CURRENT_TIMESTAMP" +
            ");";

    private DbStats() {
        super(MyApplication.getInstance().getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. It uses the
     * application context, so it does not keep an Activity alive.
     */
    public static synchronized DbStats getInstance() {
        if (instance == null) {
            instance = new DbStats();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // gamestats has the same columns as the dacapo stats table, so its statement is reused.
        db.execSQL(GamestatsDbHelper.SQL_CREATE_STATS);
        db.execSQL(SQL_CREATE_AUDIO_COUNT_LEVEL);
        db.execSQL(SQL_CREATE_PURCHASE_ACTIVITY_INFO);
    }

    /**
     * Stores the number of audio clips of a chord quality level, unless the level already has a
     * stored count. Returns true if a new row was written.
     */
    public boolean writeAudioCountForLevel(int audioCount, int levelNumber) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("level_number", levelNumber);
        values.put("audio_count", audioCount);
        long rowId = db.insertWithOnConflict("audio_count_level", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return rowId != -1;
    }
}
