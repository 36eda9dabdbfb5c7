/*
 * Opens chordprog.db through one shared helper built lazily on the application context. On a
 * device where the file does not exist yet, it runs the fifteen CREATE statements from DBContract
 * once. Foreign key checks are switched on for every connection it opens. checkIfUpdateRequired
 * compares a per-field time in update_times with a given server time, and may store the newer
 * value.
 */
package com.BrideLix.ChordProgPro.datahandling;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.data.DBContract;

/**
 * The helper of chordprog.db: packs, audio files and their chord sequences, update times, faq and
 * the player's results, with the tables DBContract spells out.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;

    /**
     * Uses MyApplication.getInstance(), so the first getInstance() call must come after the
     * application's onCreate has set that instance.
     */
    private DbHelper() {
        super(MyApplication.getInstance().getApplicationContext(), DBContract.DATABASE_NAME, null, DBContract.DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance;
    }

    /**
     * SQLite runs this on every open, before onCreate, so the foreign key constraints in
     * DBContract's tables are enforced from the first statement.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBContract.SQL_CREATE_AVAILABLE_PACKS);
        db.execSQL(DBContract.SQL_CREATE_AVAILABLE_PACKS_DIATONIC_FUNCTIONS);
        db.execSQL(DBContract.SQL_CREATE_AVAILABLE_PACKS_MODES);
        db.execSQL(DBContract.SQL_CREATE_AUDIO_FILES);
        db.execSQL(DBContract.SQL_CREATE_AUDIO_PACK);
        db.execSQL(DBContract.SQL_CREATE_AUDIO_CHORD_SEQUENCE);
        db.execSQL(DBContract.SQL_CREATE_AUDIO_DIATONIC_SEQUENCE);
        db.execSQL(DBContract.SQL_CREATE_GENERAL_PERFORMANCE);
        db.execSQL(DBContract.SQL_CREATE_FAQ);
        db.execSQL(DBContract.SQL_CREATE_UPDATE_TIMES);
        db.execSQL(DBContract.SQL_CREATE_AUDIO_URI);
        db.execSQL(DBContract.SQL_CREATE_PLAYER_STATS);
        db.execSQL(DBContract.SQL_CREATE_AUDIO_MISTAKE_COUNT);
        db.execSQL(DBContract.SQL_CREATE_PACK_HAS_DIATONIC_FUNCTIONS);
        db.execSQL(DBContract.SQL_CREATE_PACK_LEVEL_PLAYED);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when the server's last update of updateField is newer than the one stored here, or
     * none is stored. With storeNewTime, that newer time is stored.
     */
    public boolean checkIfUpdateRequired(String updateField, long lastUpdate, boolean storeNewTime) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT last_update FROM update_times WHERE update_field = ?", new String[]{updateField});
        // No stored row also counts as required. Example: stored 100 with lastUpdate 150 gives
        // true; stored 150 with lastUpdate 150 gives false.
        boolean required = !cursor.moveToFirst() || cursor.getLong(0) < lastUpdate;
        cursor.close();
        if (required && storeNewTime) {
            ContentValues values = new ContentValues();
            values.put("update_field", updateField);
            values.put("last_update", lastUpdate);
            // CONFLICT_REPLACE deletes any row that conflicts on a unique key and inserts this
            // one, instead of failing.
            db.insertWithOnConflict("update_times", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return required;
    }
}
