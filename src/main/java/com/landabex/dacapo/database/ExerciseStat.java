/*
 * Records the outcome of one exercise answer, namely its id, guessed value, correct value and
 * correctness, and inserts it as one row of the exercise_stat table in the game stats database.
 * The instance writeStat sets the fields and then delegates to the static one, which accepts any
 * IExerciseStat. getHarmonyStatString turns a list of notes into a string of each note's MIDI
 * index offset from the first note.
 */
package com.landabex.dacapo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.landabex.dacapo.Interface.IExerciseStat;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public class ExerciseStat implements IExerciseStat {

	private String exerciseId;
	private String guessedValue;
	private String actualCorrectValue;
	private boolean isCorrect;
	public ExerciseStat(String exerciseId){
		this.exerciseId = exerciseId;
	}

	/**
	 * Sets the three answer fields without writing them. Its parameter order differs from the
	 * instance writeStat, which takes the correct value before the guessed one.
	 */
	public void setValueSet(boolean isCorrect, String guessedValue, String actualCorrectValue) {
		this.isCorrect = isCorrect;
		this.guessedValue = guessedValue;
		this.actualCorrectValue = actualCorrectValue;
	}

	@Override
	public String getExerciseId() {
		return exerciseId;
	}

	@Override
	public String getGuessedValue() {
		return guessedValue;
	}

	@Override
	public String getCorrectAnswerValue() {
		return actualCorrectValue;
	}

	@Override
	public boolean isCorrect() {
		return isCorrect;
	}

	public boolean writeStat(Context context, boolean isCorrect, String actualCorrectValue, String guessedValue){
		this.isCorrect = isCorrect;
		this.actualCorrectValue = actualCorrectValue;
		this.guessedValue = guessedValue;
        return writeStat(context, this);
	}
	
	/**
	 * correct_value and actually_guessed are NOT NULL columns, so a null value makes the insert
	 * fail and return false. The database is closed after each insert.
	 */
	public static boolean writeStat(Context context, IExerciseStat stat){
		SQLiteDatabase db = GamestatsDbHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("exercise_id", stat.getExerciseId());
		values.put("correct_value", stat.getCorrectAnswerValue());
		values.put("actually_guessed", stat.getGuessedValue());
		values.put("is_correct", stat.isCorrect() ? 1 : 0);
        long newId = db.insert("exercise_stat", null, values);

        db.close();
        return newId != -1;
	}

	public void setId(String id)
	{
		this.exerciseId = id;
	}

	public static  String getHarmonyStatString(ArrayList<SimpleNote> notes){
		/* each note is written relative to the first one, joined by "_" */
		StringBuilder stringBuilder = new StringBuilder();
		int[] midiIds = new int[notes.size()];
		for (int i = 0; i < notes.size(); i++){
			midiIds[i] = MidiUtils.getMidiIndex(notes.get(i));
		}

		// Example: MIDI indexes 60, 64, 67 become "0_4_7", because the first entry is the
		// reference and becomes 0. An empty list yields an empty string.
		int referenceNote = 0;

		for (int i = 0; i < midiIds.length; i++){
			if (i == 0 ) referenceNote = midiIds[i];
            midiIds[i] -= referenceNote;
            stringBuilder.append(midiIds[i]);
            if (i != midiIds.length - 1){
                stringBuilder.append("_");
            }
		}
		return stringBuilder.toString();
	}
}
