/*
 * Opens the game statistics SQLite database and, when the file is first created, creates its two
 * tables: gamestats for level plays and exercise_stat for single answers. getInstance hands out
 * one shared helper, which every writer in these classes uses.
 */
package com.landabex.dacapo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class GamestatsDbHelper extends MyDbHelper {

    static GamestatsDbHelper instance;

    public static synchronized GamestatsDbHelper getInstance(Context context) {
        if(instance == null) instance = new GamestatsDbHelper(context);
        return instance;
    }

    public GamestatsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	public static final String DATABASE_NAME = "dacapo_gamestats.db";
	public static final int DATABASE_VERSION = 1;
	public static final String SQL_CREATE_EXERCISE_STAT = "CREATE TABLE exercise_stat(" +
				"row_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"exercise_id TEXT NOT NULL, " +
				"correct_value TEXT NOT NULL, " +
				"actually_guessed TEXT NOT NULL," +
				"is_correct INTEGER NOT NULL" +
				");";
	/**
	 * accuracy holds the rounded percentage computed by LevelPlayedStats; timestamp and id are
	 * filled by their defaults on insert.
	 */
	public static final String SQL_CREATE_STATS = "CREATE TABLE gamestats(" +
				"game_id TEXT NOT NULL," +
				"accuracy DECIMAL(3,2) DEFAULT 0," +
				"time_in_level_millis INTEGER NOT NULL," +
				"correct_answer_count INTEGER NOT NULL," +
				"mistake_count INTEGER NOT NULL," +
				"level_number INTEGER NOT NULL," +
				"timestamp DEFAULT CURRENT_TIMESTAMP," +
				"is_level_passed INTEGER DEFAULT 0," +
				"id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL" +
				");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        db.execSQL(SQL_CREATE_STATS);
        db.execSQL(SQL_CREATE_EXERCISE_STAT);
    }

}
