/*
 * Runs an interval-recognition level. On view creation it reads the level number, loads that
 * level's parameters, generates the random question list and builds one guess button per allowed
 * interval. Each question pairs an interval, a direction type and a start note. The base
 * fragment's flow plays questions, routes button taps to onGuess and calls back here for stats,
 * audio and staff drawing. onGuess stores the guessed notes in a field that writeExerciseStats
 * reads later in the same tap, so a guess must be evaluated before its stat is written.
 */
package com.landabex.dacapo.intervalExercises;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.data.IntervalRecognitionLevelParams;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.database.ExerciseStat;
import com.landabex.dacapo.musicUtils.Intervals;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MathUtils;

import java.util.ArrayList;

public abstract class IntervalAbstractFragment extends NoteCollectionGuessingFragment {
    /**
     * Stat string of the latest guess; set by onGuess and read by writeExerciseStats during the
     * same tap.
     */
    private String currentGuessForStats;

    IntervalRecognitionLevelParams params;
    ArrayList<HarmonicQuestion<Intervals.Interval>> harmonicQuestions = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        int currentLevel = getLevelNumberFromIntent();
        params = getLevelParams(currentLevel);
        // Built after super.onViewCreated, so the base class's setupHeadertext call runs while
        // params is still unset.
        harmonicQuestions = generateQuestions(params);
        createIntervalButtons(params);
    }

    @Override
    protected void presentCurrentQuestion() {
        super.presentCurrentQuestion();
        resetChordButtonText();
    }

    private void resetChordButtonText() {
        // Skipped while no questions exist yet. Button i always shows interval i, matching the
        // order createIntervalButtons used.
        if (harmonicQuestions.size() == 0) return;
        Intervals.Interval[] allowedIntervals = (Intervals.Interval[])params.getHarmonicStructure(); // constant list of allowed intervals this level
        for (int i = 0; i < intervalButtons.length; i++) {
                Intervals.Interval interval = allowedIntervals[i];
                intervalButtons[i].setText(interval.getShortUSEnglish());
        }
    }

    @Override
    protected void onLevelComplete(boolean passed, int starsEarned) {
        super.onLevelComplete(passed, starsEarned);
    }

    @Override
    protected boolean checkIfPassed(LevelPlayedStats stats) {
        // A level passes with fewer than 15 mistakes, e.g. 14 passes and 15 fails.
        return stats.getMistakes() < 15.0F;
    }

    @Override
    protected boolean isLevelComplete() {
        // True once the next handler has advanced the index past the last generated question.
        return  currentQuestionIndex >= harmonicQuestions.size();
    }

    @Override
    protected abstract IntervalRecognitionLevelParams getLevelParams(int levelNumber);

    protected void createIntervalButtons(IntervalRecognitionLevelParams<Object> params) {
        // Row width grows with the button count: up to 4 buttons use 2 per row, 5 to 9 use 3, and
        // 10 or more use 4; for example 7 intervals give rows of 3, 3 and 1.
        int buttonsInARow = 2;
        LinearLayout singleRow = getRow();
        guessingButtonsParent.addView(singleRow);

        intervalButtons = new Button[params.getHarmonicStructure().length];

        int buttonCount = params.getHarmonicStructure().length;
        if (buttonCount > 4) buttonsInARow = 3;
        if (buttonCount > 9) buttonsInARow = 4;

        for (int i = 0; i < buttonCount; i++) {
            // A fresh row starts at every multiple of buttonsInARow, index 0 included.
            if (i % buttonsInARow == 0) {  // create a new row
                singleRow = getRow();
                guessingButtonsParent.addView(singleRow);
            }

            Intervals.Interval harmonyOfThisButton = (Intervals.Interval) params.getHarmonicStructure()[i];

            Button guessButton = getButton(harmonyOfThisButton);
            intervalButtons[i] = guessButton;

            guessButton.setAllCaps(false); // keep the interval names' original letter case

            singleRow.addView(guessButton);

        }
    }

    @Override
    protected boolean onGuess(Object guess) {
        Intervals.Interval blah = (Intervals.Interval) guess;

        HarmonicQuestion<Intervals.Interval> currentQuestion = harmonicQuestions.get(currentQuestionIndex);
        // The guessed interval is turned into concrete notes, using the question's type and a copy
        // of its start note, so the stat records notes rather than an interval name.
        currentGuessForStats = ExerciseStat.getHarmonyStatString(HarmonicQuestion.getNotesFromInterval(blah, currentQuestion.getType()
                , new SimpleNote(currentQuestion.getStartNote().getStep(), currentQuestion.getStartNote().getOctave())));

        // Correct only when the guessed interval equals the question's interval; the direction
        // type plays no part.
        boolean correct = blah.equals(harmonicQuestions.get(currentQuestionIndex).getHarmonicStructure());
        // Feedback calls writeExerciseStats, which needs currentGuessForStats to have been set
        // just above.
        onGuessFeedback(correct);
        return correct;
    }

    @Override
    protected void writeExerciseStats(boolean correct) {
        HarmonicQuestion<Intervals.Interval> currentQuestion = (HarmonicQuestion<Intervals.Interval>) getCurrentQuestion();
        // Stats are kept separately per direction type by appending the type's string form to the
        // game id.
        exerciseStats.setId(getGameId() + "_" + currentQuestion.getType().toString());
        exerciseStats.writeStat(getContext(), correct, ExerciseStat.getHarmonyStatString(currentQuestion.getNotes())
                , currentGuessForStats);
    }

    @Override
    protected void playQuestion() {
        HarmonicQuestion<Intervals.Interval> hq = harmonicQuestions.get(currentQuestionIndex);
        Intervals.Interval harmony = hq.getHarmonicStructure();
        // Stops any running audio, then plays a new question built from the same interval, type
        // and start note.
        player.stopAll();
        player.playQuestion(new HarmonicQuestion<>(harmony, hq.getType(), hq.getStartNote()));
    }

    private ArrayList<HarmonicQuestion<Intervals.Interval>> generateQuestions(IntervalRecognitionLevelParams levelParams) {
        ArrayList<HarmonicQuestion<Intervals.Interval>> list = new ArrayList<>();
        // Seeded with 5, so the first draw also rejects index 5 of possibleStartNotes.
        int previousStartNoteIndex = 5;
        for (int i = 0; i < numberOfQuestions; i++) {
            //get a random harmony type
            int typeIndex = MathUtils.getRandom(levelParams.typesInLevel.length-1);
            CollectionGuessingLevelParams.IntervalType type = levelParams.typesInLevel[typeIndex];
            //get a random harmony from possible list
            int harmonyIndex = MathUtils.getRandom(levelParams.getHarmonicStructure().length-1);
            Intervals.Interval harm = (Intervals.Interval) levelParams.getHarmonicStructure()[harmonyIndex];
            //get a random first note from possible list
            int startNoteIndex;
            // Redraws until the index differs from the previous question's, so consecutive
            // questions never share a start-note slot.
            do {
                startNoteIndex = MathUtils.getRandom(possibleStartNotes.length - 1);
            } while (startNoteIndex == previousStartNoteIndex); //repeat to ensure next start note isnt the same

            SimpleNote firstNote = possibleStartNotes[startNoteIndex];

            list.add(new HarmonicQuestion<>(harm, type, firstNote));
            previousStartNoteIndex = startNoteIndex;
        }
        return list;
    }

    @Override
    protected void displayNoteCollectionOnStaff() {
        HarmonicQuestion currentQuestion = harmonicQuestions.get(currentQuestionIndex);
        ArrayList<StaffNote> notesForStaff = new ArrayList<>();

        // The second note is always computed upward from the start note; a descending question
        // only reverses the drawing order, so the staff shows the upper note first.
        Intervals.Direction directionAscendingOfNotes = Intervals.Direction.ASCENDING;
        StaffNote firstNote = StaffNote.generate((SimpleNote)currentQuestion.getStartNote(), StaffNote.NoteType.WHOLE, StaffNote.StemDirection.NO_STEM);
        StaffNote secondNote = StaffNote.generate(Intervals.getNote(currentQuestion.getStartNote(), (Intervals.Interval) currentQuestion.getHarmonicStructure(), directionAscendingOfNotes)
                , StaffNote.NoteType.WHOLE, StaffNote.StemDirection.NO_STEM);

        if (CollectionGuessingLevelParams.IntervalType.DESCENDING.equals(currentQuestion.getType())) {
            notesForStaff.add(secondNote);
            notesForStaff.add(firstNote);
        } else {
            notesForStaff.add(firstNote);
            notesForStaff.add(secondNote);
        }

        correctStaff.drawNotes(notesForStaff);

    }

}
