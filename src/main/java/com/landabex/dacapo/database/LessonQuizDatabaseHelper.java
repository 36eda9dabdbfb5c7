/*
 * Stores lesson progress and quiz results in the database defined by DBContract, through one
 * shared helper from getInstance. Lesson progress only grows: setLessonProgress reads the stored
 * value first and replaces it only when the new value is not lower. Quiz answers and completed
 * quizzes are appended with the current wall-clock time in milliseconds. getStarRating maps a
 * completed quiz's wrong-answer count to stars through QuizActivity. Every method except
 * getLessonProgress closes the database when it is done.
 */
package com.landabex.dacapo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.Activity.QuizActivity;

public class LessonQuizDatabaseHelper extends MyDbHelper {

	public LessonQuizDatabaseHelper(Context context) {
		super(context, DBContract.DATABASE_NAME, null, DBContract.DATABASE_VERSION);
	}
	private static LessonQuizDatabaseHelper instance;

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DBContract.CREATE_SAVED_LESSONS);
		database.execSQL(DBContract.CREATE_LESSON_PROGRESS);
		database.execSQL(DBContract.CREATE_QUIZ_COMPLETE_STATS);
		database.execSQL(DBContract.CREATE_QUIZ_STAT);

	}

	public static synchronized LessonQuizDatabaseHelper getInstance(Context context) {
		if(instance == null) instance = new LessonQuizDatabaseHelper(context);
		return instance;
	}

	/**
	 * Example: with 40 stored, a new value of 30 leaves 40, while 40 or 60 rewrites the row. A
	 * missing row reads as 0, so any non-negative value is inserted. The delete comes first
	 * because lesson_id is the primary key.
	 */
	public void setLessonProgress(int lessonProgress, String lessonId, Context context){
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		int currentLessonProgress = getLessonProgress(lessonId, context);
		if (currentLessonProgress <= lessonProgress){
			db.delete("lesson_progress", "lesson_id = ?", new String[]{String.valueOf(lessonId)});
			ContentValues values = new ContentValues();
			values.put("lesson_id", lessonId);
			values.put("lesson_progress", lessonProgress);
			db.insert("lesson_progress", null, values);
		}
		db.close();
	}

	public int getLessonProgress(String lessonId, Context context){
		SQLiteDatabase dbr = LessonQuizDatabaseHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = dbr.rawQuery("SELECT lesson_progress FROM lesson_progress where lesson_id = ?",
				new String[]{String.valueOf(lessonId)});
		cursor.moveToFirst();

		int lessonProgress = 0;
		// A lesson with no row yields progress 0.
		if (cursor.getCount() > 0){
			lessonProgress = cursor.getInt(0);
		}
		cursor.close();
		return lessonProgress;
	}

	public long writeQuizStat(Context context, String quizId, boolean isCorrect){
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("quiz_id", quizId);
		contentValues.put("played_timestamp", System.currentTimeMillis());
		contentValues.put("is_correct", isCorrect? 1 : 0);
		long id = db.insert("quiz_stat", null, contentValues);
		db.close();
		return id;
	}

	public long writeQuizCompletedStat(Context context, String quizId, int questionsCount, int wrongAnswersCount){
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("quiz_id", quizId);
		contentValues.put("questions_count", questionsCount);
		contentValues.put("wrong_answers_count", wrongAnswersCount);
		contentValues.put("played_timestamp", System.currentTimeMillis());
		long id = db.insert("quiz_completed_stats", null, contentValues);
		db.close();
		return id;
	}

	public int getStarRating(String quizId, Context context){
		SQLiteDatabase db = getInstance(context).getWritableDatabase();
		// There is no ORDER BY, so when a quiz has several completed runs, the first row SQLite
		// returns is used, which is not necessarily the best or the latest run.
		Cursor cursor = db.rawQuery("SELECT wrong_answers_count FROM quiz_completed_stats where quiz_id = ?", new String[]{String.valueOf(quizId)});
		cursor.moveToFirst();
		int starRating 	= 0;
		if (cursor.getCount() > 0){
			int wrongAnswersCount = cursor.getInt(0);
			// A quiz with no completed run gets 0 stars.
			starRating = QuizActivity.getStarRating(wrongAnswersCount);
		}
		cursor.close();
		db.close();
		return starRating;
	}
}
