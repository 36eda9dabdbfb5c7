/*
 * Runs an aural chord-recognition exercise on top of NoteCollectionGuessingFragment: each level
 * number maps to a set of chords and one playback type, from which a random question list is built
 * and one answer button per chord is shown. onViewCreated must run before the other hooks, because
 * it fills params, harmonicQuestions, the buttons and the player that they read. For each question
 * the base class calls presentCurrentQuestion and playQuestion, which hands a copy of the question
 * to HarmonicQuestionPlayer. Guesses arrive in onGuess, which compares the chosen chord with the
 * question's chord and keeps the guess's notes in currentGuessForStats for writeExerciseStats to
 * record. currentQuestionIndex, owned by the base class, walks harmonicQuestions until
 * isLevelComplete turns true.
 */
package com.landabex.dacapo.chordExcercise;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.INameableNoteCollection;
import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.Views.VerticalNoteCollection;
import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.data.IntervalRecognitionLevelParams;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.database.ExerciseStat;
import com.landabex.dacapo.intervalExercises.HarmonicQuestion;
import com.landabex.dacapo.intervalExercises.HarmonicQuestionPlayer;
import com.landabex.dacapo.intervalExercises.IntervalRecognitionFragment;
import com.landabex.dacapo.intervalExercises.NoteCollectionGuessingFragment;
import com.landabex.dacapo.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.Chords;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MathUtils;
import com.landabex.dacapo.utils.MyDisplayUtils;

import java.util.ArrayList;

/**
 * currentQuestionIndex, intervalButtons, numberOfQuestions, possibleStartNotes, correctStaff,
 * exerciseStats, sessionStats, guessingButtonsParent and replayButton are not declared here, so
 * they are inherited; this class only fills the chord-specific hooks around them.
 */
public class ChordRecognitionFragment extends NoteCollectionGuessingFragment {

    /**
     * Returned by getGameId and used as the prefix of the stats id in writeExerciseStats.
     */
    public static final String ID = "ChordRecognitionAural";

    /**
     * Static, so one count is shared by every instance in the process; the only check in this
     * class is in setupExplanationOverlayView, where any value above 0 suppresses the explanation
     * text.
     */
    public static int timesCreatedInSession = 0;
    /**
     * Null until onViewCreated assigns it; resetChordButtonText reads it only after its empty-list
     * guard, and the list is empty until the same method fills it.
     */
    IntervalRecognitionLevelParams params;
    /**
     * Starts as an empty list rather than null, so size checks made before onViewCreated see 0
     * instead of throwing.
     */
    ArrayList<HarmonicQuestion<Chord>> harmonicQuestions = new ArrayList<>();
    /**
     * Created in onViewCreated after the questions exist; playQuestion depends on that having
     * happened.
     */
    HarmonicQuestionPlayer player;

    /**
     * Written by onGuess and read by writeExerciseStats, so a guess must be processed before its
     * stat is written; it stays null until the first guess.
     */
    private String currentGuessForStats = null;

    @Override
    protected boolean checkIfPassed(LevelPlayedStats levelPlayedStats) {
        // Passing means at most 14 mistakes: 14 passes, 15 fails.
        return levelPlayedStats.getMistakes() < 15;
    }

    @Override
    protected ArrayList getQuestionsList() {
        // Handed to the base class as a raw list; its elements are HarmonicQuestion<Chord>.
        return harmonicQuestions;
    }

    @Override
    protected void setupHeadertext(TextView headerText) {
        // The header is made visible before its fixed title is set, whatever the level.
        headerText.setVisibility(View.VISIBLE);
        getParamsForLevel(getLevelNumberFromIntent());
        headerText.setText("Chord recognition");
    }

    @Override
    protected void presentCurrentQuestion() {
        // The base class presents the question first; the labels are rebuilt afterwards so they
        // use the new question's root note.
        super.presentCurrentQuestion();
        resetChordButtonText();
    }

    @Override
    protected boolean isLevelComplete() {
        // With 10 questions the level is complete once the index reaches 10, one past the last
        // valid index.
        return currentQuestionIndex >= harmonicQuestions.size();
    }

    @Override
    protected Object getCurrentQuestion() {
        // Precondition: currentQuestionIndex must be below the list size, otherwise ArrayList
        // throws IndexOutOfBoundsException.
        return harmonicQuestions.get(currentQuestionIndex);
    }

    public void resetChordButtonText() {
        // Before onViewCreated the list is empty and params is still null, so this return keeps
        // the cast below from running on null.
        if (harmonicQuestions.size() == 0) {
            return;
        }
        // The buttons were created from this same array in createIntervalButtons, so index i names
        // the chord shown on button i and the lengths match.
        Chord[] intervalList = (Chord[]) params.getHarmonicStructure();
        for (int i = 0; i < intervalButtons.length; i++) {
            Chord interval = intervalList[i];
            Button button = intervalButtons[i];
            // The same current question is fetched on every pass, so every label is built on one
            // root note.
            HarmonicQuestion<Chord> currentQuestion = (HarmonicQuestion<Chord>)this.getCurrentQuestion();
            // The chord's format string receives the current start note's step, so the labels
            // change with each question's root while the chord order stays fixed.
            button.setText(String.format(interval.getFormatableString(), currentQuestion.getStartNote().getStep()));
        }
    }

    @Override
    protected void playQuestion() {
        // Reads the current question; the caller must not call this after the level is complete.
        HarmonicQuestion<Chord> question = harmonicQuestions.get(currentQuestionIndex);

        Chord harmonicStructure = question.getHarmonicStructure();

        // A fresh HarmonicQuestion with the same chord, type and start note is passed to the
        // player instead of the stored one.
        HarmonicQuestion<Chord> chordHarmonicQuestion = new HarmonicQuestion<>(harmonicStructure, question.getType(), question.getStartNote());
        player.playQuestion(chordHarmonicQuestion);
        Log.d("PlayQuestion - ();", question.toString());
    }

    @Override
    protected boolean onGuess(Object object) {
        // The guessed object must be a Chord, otherwise the cast throws ClassCastException.
        Chord answerIntervalType = (Chord)object;

        HarmonicQuestion<Chord> currentQuestion = (HarmonicQuestion<Chord>)getCurrentQuestion();

        // Copies the question's root from its step and octave into a SimpleNote so the guessed
        // chord is built on the same root.
        SimpleNote startNote = new SimpleNote(currentQuestion.getStartNote().getStep(), currentQuestion.getStartNote().getOctave());
        ArrayList<SimpleNote> notes = Chords.getNotes(startNote, answerIntervalType);
        // Kept for writeExerciseStats, which records what was heard next to what was guessed.
        this.currentGuessForStats = ExerciseStat.getHarmonyStatString(notes);
        // Correctness depends only on the chord; the root is shared, so it cannot differ between
        // guess and answer.
        boolean isCorrect = answerIntervalType.equals(harmonicQuestions.get(currentQuestionIndex).getHarmonicStructure());

        // Feedback runs before the result is returned, whether the guess was right or wrong.
        onGuessFeedback(isCorrect);
        return isCorrect;
    }

    @Override
    protected void displayNoteCollectionOnStaff() {
        // Shows the correct answer: the current question's chord is spelled from its start note
        // and stacked as one vertical collection.
        VerticalNoteCollection collection = new VerticalNoteCollection();
        HarmonicQuestion currentQuestion = harmonicQuestions.get(currentQuestionIndex);
        ArrayList<SimpleNote> notes = Chords.getNotes((SimpleNote) currentQuestion.getStartNote(), (Chord)currentQuestion.getHarmonicStructure());
        for (int i = 0; i < notes.size(); i++) {
            SimpleNote note = notes.get(i);
            // Every chord tone is drawn as a stemless whole note, in the order Chords.getNotes
            // returns them.
            collection.addNote(StaffNote.generate(note, StaffNote.NoteType.WHOLE, StaffNote.StemDirection.NO_STEM));
        }
        // Drawn on correctStaff, the staff for the correct answer, not on the player's guess.
        correctStaff.drawVerticalNoteCollections(collection);
    }

    @Override
    protected void onGuessFeedback(boolean isCorrect) {
        // Only delegates; overriding here adds no chord-specific feedback.
        super.onGuessFeedback(isCorrect);
    }

    @Override
    protected void writeExerciseStats(boolean isCorrect) {
        // Uses the current question, so this must run before currentQuestionIndex moves on.
        HarmonicQuestion<Chord> currentQuestion = (HarmonicQuestion<Chord>) getCurrentQuestion();
        INameableNoteCollection chord = (INameableNoteCollection)currentQuestion.getHarmonicStructure();
        String questionStatsString = chord.getShortUSEnglish();
        // The id joins ID and the question's playback type, e.g. ChordRecognitionAural, an
        // underscore, then the type's toString, so stats are kept apart per type.
        exerciseStats.setId(getGameId() + "_" + ((HarmonicQuestion<Chord>)currentQuestion).getType().toString());
        // Records the correct chord's notes next to the guess stored by onGuess; if no guess was
        // made yet, the guess argument is null.
        exerciseStats.writeStat(getContext(),isCorrect,ExerciseStat.getHarmonyStatString(currentQuestion.getNotes()), this.currentGuessForStats);
    }

    private ArrayList<HarmonicQuestion<Chord>> generateQuestions(IntervalRecognitionLevelParams param) {
        // Builds exactly numberOfQuestions questions by random choice of playback type, chord and
        // start note.
        ArrayList<HarmonicQuestion<Chord>> harmonicQuestionsLocal = new ArrayList<>();
        HarmonicQuestion<Chord> lastElement = null;
        // Loops on accepted questions rather than attempts, so a rejected draw does not count
        // toward the total.
        while(harmonicQuestionsLocal.size() < numberOfQuestions) {
            // The type, chord and start note are drawn independently, each through
            // MathUtils.getRandom with its array's length minus one.
            int typeIndex = MathUtils.getRandom(param.typesInLevel.length - 1);
            CollectionGuessingLevelParams.IntervalType type = param.typesInLevel[typeIndex];


            int index = MathUtils.getRandom(param.getHarmonicStructure().length - 1);
            Chord chord = (Chord)(param.getHarmonicStructure())[index];

            int noteIndex = MathUtils.getRandom(possibleStartNotes.length - 1);
            SimpleNote startNote = possibleStartNotes[noteIndex];

            HarmonicQuestion<Chord> question = new HarmonicQuestion<Chord>(chord, type, startNote);
            // lastElement is the most recently accepted question, or null for the first one.
            if (harmonicQuestionsLocal.size() != 0) {
                lastElement = harmonicQuestionsLocal.get(harmonicQuestionsLocal.size() -1);
            } else {
                lastElement = null;
            }
            // avoid asking the same question twice in a row
            if (!question.equals(lastElement)) {
                harmonicQuestionsLocal.add(question);
            }
        }

        return harmonicQuestionsLocal;
    }

    protected void createIntervalButtons(IntervalRecognitionLevelParams<Object> param) {
        // The row made before the loop is added to the parent but never gets a button, because i
        // equal to 0 starts a new row straight away.
        LinearLayout row = getRow();
        guessingButtonsParent.addView(row);
        // Sized from the same array resetChordButtonText indexes, so both stay in step.
        intervalButtons = new Button[param.getHarmonicStructure().length];

        int buttonsNum = param.getHarmonicStructure().length;
        int buttonsPerRow = 3;
        // Up to 4 chords go two per row, more go three per row: 4 chords give rows of 2 and 2, 5
        // give 3 and 2, 12 give four rows of 3.
        if (buttonsNum <= 4) {
            buttonsPerRow = 2;
        }

        for (int i = 0; i < buttonsNum; i++) {

            // A new row starts at every multiple of buttonsPerRow.
            if (i % buttonsPerRow == 0) {
                row = getRow();
                guessingButtonsParent.addView(row);
            }
            INameableNoteCollection interval = (INameableNoteCollection)(param.getHarmonicStructure())[i];
            // getButton builds the button from the chord as a nameable note collection; its label
            // is later replaced by resetChordButtonText.
            Button button = getButton(interval);
            // This local params is a LinearLayout.LayoutParams that shadows the level params
            // field, which this loop does not touch; each button is 100 by 50 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyDisplayUtils.dpToPx(100,getContext()), MyDisplayUtils.dpToPx(50,getContext()));
            params.setMargins(15,15,15,15);

            button.setLayoutParams(params);
            intervalButtons[i] = button;
            // Turns off automatic upper-casing so the chord labels keep their own letter case.
            button.setAllCaps(false);
            row.addView(button);
        }
    }

    @Override
    public int calculateStarRating() {
        // Stars come from the interval exercise's formula applied to this session's mistake count.
        return IntervalRecognitionFragment.calculateStarCount(this.sessionStats.getMistakesCount());
    }

    @Override
    protected IntervalRecognitionLevelParams getLevelParams(int levelNumber) {
        // Same mapping as the static getParamsForLevel; null for level numbers it does not cover.
        return getParamsForLevel(levelNumber);
    }

    /**
     * The explanation text is added only while timesCreatedInSession is 0. It is also skipped when
     * there is no layout or the explanation is switched off.
     */
    @Override
    public void setupExplanationOverlayView(LinearLayout explanationOverlayLL) {
        // The base class fills the overlay first, so the text below is appended after its content.
        super.setupExplanationOverlayView(explanationOverlayLL);

        if(explanationOverlayLL == null || !isExplanationVisible()) {
            return;
        }

        if(timesCreatedInSession > 0) {
            return;
        }

        // add some textview with explanation to ll
        TextView work = new TextView(this.getContext());
        // Full width and only as tall as the text needs inside the overlay.
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        work.setLayoutParams(llparams);

        work.setText("Press the button with the chord corresponding to the chord you think you hear!\n" +
                "\n" +
                "If you are correct the button lights up green. If you're incorrect the button turns red. Either way you get to hear the chord you pressed!\n" +
                "\n" +
                "When you have guessed correctly a button appears in the corner. Click this to play the next chord!\n" +
                "\n" +
                "You can compare the chords as much as you want before moving on without affecting your overal score!");

        // Centres the text in the view, and the text alignment centres each line as well.
        work.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER);
        work.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        explanationOverlayLL.addView(work);
    }

    @Override
    public int getLevelNumber() {
        // The level number always comes from the intent, never from saved state here.
        return this.getLevelNumberFromIntent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Base setup runs first, so the inherited views used below exist before buttons are added
        // or the replay text is set.
        super.onViewCreated(view, savedInstanceState);
        // Order matters: params must be set before the questions and buttons are built from it.
        params = this.getLevelParams(getLevelNumberFromIntent());

        // Each view creation draws a new random set of questions.
        harmonicQuestions = generateQuestions(params);
        createIntervalButtons(params);

        // Created last; playQuestion uses it and must not run before this point.
        player = new HarmonicQuestionPlayer(getContext());
        ((Button)replayButton).setText("Replay Chord");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the interval-recognition layout; attachToRoot is false because the fragment
        // framework adds the returned view to the container itself.
        return inflater.inflate(R.layout.d_activity_interval_recognition_abstract, container, false);
    }

    /**
     * Maps level numbers 1 to 44 to a chord set and exactly one playback type, and returns null
     * for any other number; most chord sets come in runs of three levels played ascending,
     * harmonic and descending.
     */
    public static ChordRecognitionLevelParam<Chord> getParamsForLevel(int levelNum) {
        ChordRecognitionLevelParam<Chord> param = null;
        switch (levelNum) {
            case 1:
                // Levels 1 to 3 are major against minor.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.Major, Chord.Minor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 2:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.Major, Chord.Minor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 3:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.Major, Chord.Minor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 4:
                // Levels 4 to 6 are diminished against augmented.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.DiminishedChord, Chord.AugmentedMajor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 5:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.DiminishedChord, Chord.AugmentedMajor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 6:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.DiminishedChord, Chord.AugmentedMajor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 7:
                // Levels 7 to 9 combine the four triads from levels 1 to 6.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.Major, Chord.Minor, Chord.DiminishedChord, Chord.AugmentedMajor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 8:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.Major, Chord.Minor, Chord.DiminishedChord, Chord.AugmentedMajor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 9:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.Major, Chord.Minor, Chord.DiminishedChord, Chord.AugmentedMajor}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 10:
                // Levels 10 to 12 pit the two suspended chords against each other.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.SuspendedChord, Chord.Sus2}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 11:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.SuspendedChord, Chord.Sus2}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 12:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.SuspendedChord, Chord.Sus2}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 13:
                // Levels 13 to 15 are major seventh against the minor-minor seventh.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.MajorSeventh, Chord.MinorMinorSeventh}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 14:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.MajorSeventh, Chord.MinorMinorSeventh}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 15:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.MajorSeventh, Chord.MinorMinorSeventh}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 16:
                // Levels 16 and 17 are major seventh against major ninth, ascending then harmonic;
                // the descending version is level 24.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.MajorSeventh, Chord.MajorNinthChord}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 17:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{Chord.MajorSeventh, Chord.MajorNinthChord}, new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 18:
                // Levels 18, 19 and 20 give identical parameters: six triads, harmonic only.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major,
                            Chord.Minor, Chord.DiminishedChord, Chord.AugmentedMajor,
                            Chord.SuspendedChord, Chord.Sus2},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 19:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major,
                        Chord.Minor, Chord.DiminishedChord, Chord.AugmentedMajor,
                        Chord.SuspendedChord, Chord.Sus2},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 20:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major,
                        Chord.Minor, Chord.DiminishedChord, Chord.AugmentedMajor,
                        Chord.SuspendedChord, Chord.Sus2},
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 21:
                // Levels 21 to 23 are the two diminished seventh chords against the diminished
                // triad.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.DiminishedSeventhChord,
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 22:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.DiminishedSeventhChord,
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 23:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.DiminishedSeventhChord,
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 24:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorSeventh,
                        Chord.MajorNinthChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 25:
                // Level 25 is major seventh against minor-major seventh, descending only.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorSeventh,
                        Chord.MinorMajorSeventh
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 26:
                // Levels 26 to 28 are major seventh against the seventh suspended chord.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorSeventh,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 27:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorSeventh,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 28:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorSeventh,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 29:
                // Levels 29 to 31 use four chords, so createIntervalButtons lays them out two per
                // row.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 30:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 31:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 32:
                // Levels 32 to 34 use five chords, which gives rows of three and two buttons.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorNinthChord,
                        Chord.MinorNinthChord,
                        Chord.SeventhSuspendedChord,
                        Chord.DiminishedChord,
                        Chord.DiminishedSeventhChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 33:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorNinthChord,
                        Chord.MinorNinthChord,
                        Chord.SeventhSuspendedChord,
                        Chord.DiminishedChord,
                        Chord.DiminishedSeventhChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 34:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorNinthChord,
                        Chord.MinorNinthChord,
                        Chord.SeventhSuspendedChord,
                        Chord.DiminishedChord,
                        Chord.DiminishedSeventhChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 35:
                // Level 35 covers the seventh, seventh suspended and both suspended chords,
                // harmonic only.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.MajorSeventh,
                        Chord.SeventhSuspendedChord,
                        Chord.Sus2,
                        Chord.SuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 36:
                // Levels 36 to 38 use eight chords, laid out in rows of 3, 3 and 2.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh, Chord.DominantMajorSeventh,
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 37:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh, Chord.DominantMajorSeventh,
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 38:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh, Chord.DominantMajorSeventh,
                        Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord,
                        Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 39:
                // Levels 39 to 41 list SeventhSuspendedChord twice among ten entries, so two
                // buttons carry that chord and either index can be drawn for a question.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh,
                        Chord.SuspendedChord, Chord.SeventhSuspendedChord,
                        Chord.DominantMajorSeventh,  Chord.HalfDiminishedSeventhChord, Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord, Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 40:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh,
                        Chord.SuspendedChord, Chord.SeventhSuspendedChord,
                        Chord.DominantMajorSeventh,  Chord.HalfDiminishedSeventhChord, Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord, Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
            case 41:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh,
                        Chord.SuspendedChord, Chord.SeventhSuspendedChord,
                        Chord.DominantMajorSeventh,  Chord.HalfDiminishedSeventhChord, Chord.DiminishedSeventhChord,
                        Chord.DiminishedChord, Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 42:
                // Levels 42 to 44 use the largest set of twelve entries, in order descending,
                // ascending, then harmonic.
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh,
                        Chord.MajorSeventh, Chord.MajorNinthChord,
                        Chord.SuspendedChord, Chord.SeventhSuspendedChord,
                        Chord.DominantMajorSeventh, Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord, Chord.DiminishedChord, Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.DESCENDING});
                break;
            case 43:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh,
                        Chord.MajorSeventh, Chord.MajorNinthChord,
                        Chord.SuspendedChord, Chord.SeventhSuspendedChord,
                        Chord.DominantMajorSeventh, Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord, Chord.DiminishedChord, Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.ASCENDING});
                break;
            case 44:
                param = new ChordRecognitionLevelParam(levelNum, new Chord[]{
                        Chord.Major, Chord.Minor, Chord.MinorMajorSeventh,
                        Chord.MajorSeventh, Chord.MajorNinthChord,
                        Chord.SuspendedChord, Chord.SeventhSuspendedChord,
                        Chord.DominantMajorSeventh, Chord.HalfDiminishedSeventhChord,
                        Chord.DiminishedSeventhChord, Chord.DiminishedChord, Chord.SeventhSuspendedChord
                    },
                        new CollectionGuessingLevelParams.IntervalType[]{CollectionGuessingLevelParams.IntervalType.HARMONIC});
                break;
        }
        // Null when levelNum matched no case.
        return param;
    }

    @Override
    public String getGameId() {
        // Also the prefix of the stats id built in writeExerciseStats.
        return ID;
    }


}
