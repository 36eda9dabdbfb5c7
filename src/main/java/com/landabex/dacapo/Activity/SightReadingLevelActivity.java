/*
 * Runs one numbered sight-reading level. The level number from the launching intent selects an
 * entry in the levels table, which is parsed into a start note, a stop note and a clef. Those
 * three values set the clef shown on the staff, the lesson's note range and the game id used for
 * stats. When a session ends, the result screen is opened for a result, and its reply either
 * restarts this activity on the next level or closes it. Stars come from the mistake count and
 * also decide whether the level is recorded as passed.
 */
package com.landabex.dacapo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.data.SightReadingLevelParams;
import com.landabex.dacapo.database.ExerciseStat;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public class SightReadingLevelActivity extends SightReadingExerciseAbstractActivity
{
    public static final String ID = "";
    public static final String LEVEL_NUMBER_BUNDLE_KEY = "LEVEL_NUMBER_BUNDLE_KEY";
    public static final String CLEF_BUNDLE_KEY = "CLEF_BUNDLE_KEY";
    /**
     * Expected values of the CLEF_BUNDLE_KEY extra; any other value falls back to the G clef.
     */
    protected int F_CLEF_VALUE = 1;
    protected int G_CLEF_VALUE = 0;
    protected int clefValue;
    /**
     * Read from LEVEL_NUMBER_BUNDLE_KEY, 1-based and defaulting to 1; it indexes the table as
     * levels[levelNumber - 1].
     */
    private int levelNumber;
    // each level: start note, stop note and clef
    private static String[] levels = {
            "C4-D4-G",
            "C4-E4-G",
            "C4-F4-G",
            "E4-G4-G",
            "E4-A4-G",
            "D4-A4-G",
            "C4-A4-G",
            "E2-G2-F",
            "E2-A2-F",
            "G2-B2-F",
            "G2-C3-F",
            "F2-C3-F",
            "E2-C3-F",
            "G4-B4-G",
            "G4-C5-G",
            "E4-C5-G",
            "C4-C5-G",
            "G3-C4-G",
            "G3-E4-G",
            "G3-F4-G",
            "G3-G4-G",
            "B2-D3-F",
            "B2-E3-F",
            "G2-E3-F",
            "G2-F3-F",
            "G2-F3-F",
            "F2-F3-F",
            "E2-G3-F",
            "G3-C5-G",
            "C5-E5-G",
            "C5-F5-G",
            "E5-G5-G",
            "E5-A5-G",
            "C5-G5-G",
            "A4-G5-G",
            "A4-A5-G",
            "C4-G5-G",
            "B3-B5-G",
            "D2-F2-F",
            "C2-F2-F",
            "B1-G2-F",
            "A1-E2-F",
            "A1-F2-F",
            "A1-G2-F",
            "A1-A2-F",
            "G5-B5-G",
            "G5-C6-G",
            "G5-D6-G",
            "G5-E6-G",
            "E5-E6-G",
            "C5-E6-G",
            "A4-E6-G",
            "F3-E6-G",
            "G5-C6-G",
            "B5-D6-G",
            "A5-E6-G",
            "E5-E6-G",
            "G4-E6-G",
            "E4-E6-G",
            "G5-A5-G",
            "G5-C6-G",
            "G5-E6-G",
            "B3-D4-F",
            "B3-E4-F",
            "B3-F4-F",
            "B3-G4-F",
            "G3-G4-F",
            "E3-G4-F",
            "C3-G4-F"

    };

    /**
     * Parsed entry for the current level, set at the start of onCreate and read by getGameId,
     * onCreate and getNotesForLesson.
     */
    private SightReadingLevelParams levelParam;

    @Override
    protected String getGameId()
    {
        // Appends the clef's toString text and "_clef" to the level's game id, so the same level
        // gets a different id in each clef.
        return levelParam.getGameId()  + "_" + levelParam.getClef().toString() +"_clef";
    }

    @Override
    protected void setupHeaderText(TextView headerText)
    {
        headerText.setText("Level " + getIntent().getIntExtra(LEVEL_NUMBER_BUNDLE_KEY, 1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // levelParam is filled in before super.onCreate runs the base class setup, because
        // getGameId and getNotesForLesson dereference it.
        levelNumber = getIntent().getIntExtra(LEVEL_NUMBER_BUNDLE_KEY, 1);
        levelParam = setupValuesForCurrentLevel(levelNumber);

        super.onCreate(savedInstanceState);
        levelNumber = setupBasedOnIntentExtras();
        drawNextNoteOnStaff();
        // Runs after setupBasedOnIntentExtras, so the clef from the levels table overrides the one
        // chosen by the clef extra.
        if (levelParam.getClef().equals(SightReadingLevelParams.Clef.G))
        {
            staff.setGClef();
        }
        else
        {
            staff.setFClef();
        }

        // Stats are keyed on the plain level game id, while exerciseStat uses the clef-qualified
        // id from getGameId.
        stats.start(levelNumber, levelParam.getGameId());
        exerciseStat = new ExerciseStat(getGameId());
    }

    /**
     * Reuses the current intent with the new level and the current clefValue to start a fresh
     * instance, then finishes this one so the old level is not left behind.
     */
    private void startLevel(int levelNumber)
    {
        Intent levelIntent = getIntent();
        levelIntent.putExtra(LEVEL_NUMBER_BUNDLE_KEY, levelNumber);
        levelIntent.putExtra(CLEF_BUNDLE_KEY, clefValue);
        startActivity(levelIntent);
        finish();
    }

    @Override
    protected void onSessionComplete(LevelPlayedStats stats)
    {
        //is called at the end of a session
        stats.stop(getStarCount(stats.getMistakesCount()) > 0, getApplicationContext());

        // The level counts as passed when getStarCount gives at least one star, which means fewer
        // than 20 mistakes. The result screen is opened with request code 1, its answer arrives in
        // onActivityResult, and the level time is divided by 1000 for the seconds key.
        Intent intent = new Intent(getApplicationContext(), ExcerciseCompletedActivity.class);
        intent.putExtra("MISTAKES_KEY", stats.getMistakesCount());
        intent.putExtra(ExcerciseCompletedActivity.STARS_KEY, getStarCount(stats.getMistakesCount()));
        intent.putExtra("TIME_SEC_KEY", stats.getTimeSpentInLevel() / 1000);
        intent.putExtra("LEVEL_NUMBER_KEY", levelNumber);
        startActivityForResult(intent, 1);
    }

    /**
     * Sets the staff clef from the clef extra, which defaults to 0, the G value; unknown values
     * also give G. Returns the level extra, which defaults to 1.
     */
    private int setupBasedOnIntentExtras()
    {
        ////////parse params
        clefValue = getIntent().getIntExtra(CLEF_BUNDLE_KEY, 0);
        levelNumber = getIntent().getIntExtra(LEVEL_NUMBER_BUNDLE_KEY, 1);

        if (clefValue == F_CLEF_VALUE)
        {
            staff.setFClef();
        }
        else if (clefValue == G_CLEF_VALUE)
        {
            staff.setGClef();
        }
        else
        { //should not get here
            staff.setGClef();
        }

        return levelNumber;
    }

    /**
     * Maps a 1-based level number to its parsed entry. Numbers above levels.length return null,
     * which onActivityResult uses to detect the end of the table. The number must be at least 1
     * because it is used directly as levels[levelNumber - 1].
     */
    public static SightReadingLevelParams setupValuesForCurrentLevel(int levelNumber)
    {
        if (levelNumber > levels.length)
        {
            return null;
        }

        return parseLevelString(levels[levelNumber - 1], levelNumber);
    }

    /**
     * Reads fixed character positions, so both notes need a one-letter step and a one-digit
     * octave. For "E2-G2-F" the start is E in octave 2 and the stop is G in octave 2. The text
     * after the last dash is "F", which is not "g" ignoring case, so the clef is F; any clef
     * letter other than g gives F.
     */
    private static SightReadingLevelParams parseLevelString(String levelString, int levelNumber)
    {
        //parse start note
        final String startNoteStep = levelString.substring(0, 1);
        final int startNoteOctave = Integer.parseInt(levelString.substring(1, 2));

        //parse stop note
        final String stopNoteStep = levelString.substring(3, 4);
        final int stopNoteOctave = Integer.parseInt(levelString.substring(4, 5));

        //setup clef value
        final String endSubString = levelString.substring(levelString.lastIndexOf("-") + 1, levelString.length());
        final boolean isG = endSubString.toLowerCase().equals("g");
        SightReadingLevelParams.Clef clef = (isG ? SightReadingLevelParams.Clef.G : SightReadingLevelParams.Clef.F);

        //construct and return
        return new SightReadingLevelParams
                (
                        levelNumber,                //current level being played
                        new SimpleNote(startNoteStep, startNoteOctave),    //start note
                        new SimpleNote(stopNoteStep, stopNoteOctave),   //stop note
                        clef                        //clef
                );
    }

    /**
     * Linear scan that returns true at the first element equal to val; an empty array gives false.
     */
    private boolean contains(int val, int[] arr)
    {

        for (int i = 0; i < arr.length; i++)
        {
            if (val == arr[i])
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayList<SimpleNote> getNotesForLesson()
    {
             // Fetches the note names from the level's start note to its stop note, each name
             // ending in one octave digit.
             gClefRange = piano.getRange(
                    levelParam.getStartNote().getStep(),
                    levelParam.getStartNote().getOctave(),
                    levelParam.getStopNote().getStep(),
                    levelParam.getStopNote().getOctave(), true);

        for (String s : gClefRange)
        {
            // The last character is the octave and the rest is the step, so "Bb4" becomes step
            // "Bb" with octave 4.
            int octave = Integer.parseInt(s.substring(s.length() - 1, s.length()));
            String step = s.substring(0, s.length() - 1);

            notesInLesson.add(new SimpleNote(step, octave));

            // A step longer than one character that contains "b" is treated as a flat. Its sharp
            // spelling from Note.getSharpNote is added too, so both spellings are in the lesson.
            if (step.contains("b") && step.length() > 1)
            {
                notesInLesson.add(new SimpleNote(Note.getSharpNote(step), octave));
            }
        }
        // Notes are appended to notesInLesson without clearing it first.
        return notesInLesson;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 asks for the next level, read from RESULT_NEXT_LEVEL_KEY with a default of
        // 1. Code 2 closes the level, and other codes leave it open.
        if (resultCode == 1)
        { //next level
            if (data != null)
            {
                int nextLevel = data.getIntExtra("RESULT_NEXT_LEVEL_KEY", 1);
                // Past the last level there is none, and the user goes back to the list.
                if (setupValuesForCurrentLevel(nextLevel) != null)
                    startLevel(nextLevel);
                else
                    finish();
            }
        }
        else if (resultCode == 2)
        {
            this.finish();
        }
    }

    /**
     * 0 to 5 mistakes give 3 stars, 6 to 14 give 2, 15 to 19 give 1, and 20 or more give 0; for
     * example, 14 mistakes give 2 stars and 15 give 1.
     */
    public static int getStarCount(int mistakes)
    {
        return mistakes <= 5 ? 3 : mistakes < 15 ? 2 : mistakes < 20 ? 1 : 0;
    }

    @Override
    protected int getNumberOfTasks()
    {
        // Fixed at 100 for every level.
        return 100;
    }

    @Override
    protected int getNumberOfWhiteKeysInView()
    {
        return 7;
    }
}
