/*
 * Provides one shared SQLite helper for the custom games database, which holds a games table and a
 * chords table keyed by game id and chord text. getInstance creates the helper lazily from the
 * application context. Foreign-key enforcement is switched on when a connection is configured and
 * again when it is opened, so deleting a game also removes its chords.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.BrideLix.ChordProgPro.datahandling.MyDbHelper;

public class DbCustomGames extends MyDbHelper {
    private static String DATABASE_NAME = "customgames.db";
    private static int DATABASE_VERSION = 1;
    private SQLiteDatabase db;
    static DbCustomGames instance;
    
    /**
     * The (id, chord) key allows each chord string at most once per game; chord_index keeps the
     * play order.
     */
    private static final String SQL_CREATE_CHORDS_WTC_GAME = "CREATE TABLE chords_wtc_game(" +
            "  id INTEGER," +
            "  chord TEXT NOT NULL," +
            "  chord_index INTEGER," +
            "   PRIMARY KEY(id,chord),"+
            "  FOREIGN KEY(id) references wtc_custom_game(id) ON DELETE CASCADE"+
            ");";
    
    
    
    private static final String SQL_CREATE_WTC_CUSTOM_GAME = "CREATE TABLE wtc_custom_game (" +
            "lifes_count INTEGER DEFAULT 0," +
            "custom_name TEXT DEFAULT 'Custom game',"+
            "tonic TEXT NOT NULL," +
            "mode TEXT NOT NULL," +
            "is_root_position_only INTEGER DEFAULT 0," +
            "is_roman_numeral_notation INTEGER DEFAULT 0," +
            "id INTEGER PRIMARY KEY AUTOINCREMENT" +
            ");";
    
    
    public DbCustomGames(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The parent table is created before the chords table that references it.
        db.execSQL(SQL_CREATE_WTC_CUSTOM_GAME);
        db.execSQL(SQL_CREATE_CHORDS_WTC_GAME);
        
    }
    
    
    @Override
    public SQLiteDatabase getWritableDatabase() {
        Log.d("DB", "Getting writable database");
        // Returns the db field when it is set and open; otherwise it defers to the helper's own
        // cached connection.
        if (db != null && db.isOpen()) {
            return db;
        }
        
        return super.getWritableDatabase();
    }
    
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.setForeignKeyConstraintsEnabled(true);
    }
    
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys = ON");
    }
    
    
    /**
     * Synchronized so two threads cannot both create an instance on first use.
     */
    public static synchronized DbCustomGames getInstance() {
        
        // If the instance is null then create one and return it
        if (instance == null) {
            instance = new DbCustomGames(MyApplication.getInstance().getApplicationContext());
        }
        return instance;
    }
    
}
