/*
 * SQL schema for the lesson and quiz database opened by LessonQuizDatabaseHelper. It holds saved
 * lessons, per-lesson progress, individual quiz answers and summaries of completed quizzes.
 */
package com.landabex.dacapo.database;

class DBContract {

	public static String DATABASE_NAME = "LessonQuiz";
	public static int DATABASE_VERSION = 1; 
	public static String CREATE_SAVED_LESSONS = "CREATE TABLE saved_lessons (" +
												"id INTEGER PRIMARY KEY AUTOINCREMENT," +
												"lessonId TEXT NOT NULL UNIQUE" +
												");";

	/**
	 * lesson_id is the primary key, so a lesson has at most one progress row;
	 * LessonQuizDatabaseHelper replaces that row by deleting and then inserting.
	 */
	public static String CREATE_LESSON_PROGRESS = "CREATE TABLE lesson_progress (" +
			"lesson_id TEXT PRIMARY KEY UNIQUE," +
            "lesson_progress INTEGER NOT NULL" +
            ");";

	public static String CREATE_QUIZ_STAT = "CREATE TABLE quiz_stat(" +
			"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"played_timestamp INTEGER, " +
			"quiz_id TEXT NOT NULL, " +
			"is_correct INTEGER NOT NULL" +
			")";

	/**
	 * One row per finished quiz; the star rating is derived later from wrong_answers_count.
	 */
	public static String CREATE_QUIZ_COMPLETE_STATS = "CREATE TABLE quiz_completed_stats (" +
			"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			"played_timestamp INTEGER, " +
			"quiz_id TEXT NOT NULL, " +
			"questions_count INTEGER, " +
			"wrong_answers_count INTEGER " +
			");";
}
