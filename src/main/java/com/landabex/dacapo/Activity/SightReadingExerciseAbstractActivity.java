/*
 * Runs a sight-reading drill: a random note from the subclass's list is drawn on the staff, and
 * the user answers by pressing a key on a one-octave piano. A press counts as correct when its
 * normalized step name matches the note's step, regardless of octave. Each press updates the guess
 * statistics, the stored exercise stat, the progress and accuracy texts, and highlights the
 * expected key and any wrong one. When the guess count reaches numberOfTasks, onSessionComplete
 * receives the stats. currentNote starts null, so a note must be put on the staff, for example
 * through drawNextNoteOnStaff, before the first key press.
 */
package com.landabex.dacapo.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.IKeyEvent;
import com.landabex.dacapo.Views.INote;
import com.landabex.dacapo.Views.PianoView;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.audiobytes.manangedTrack.SingleHarmonyPlayer;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.database.ExerciseStat;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;
import java.util.Random;

/*
* Displays everything related to singlenote-learnings. This can be a single octave, range of notes et.c.
* It provides the user with a note on staff, whish he/she must select the correct key for on the piano.
* It is quite flexible and many kinds of exercises can be generated with this class.
*
* Subclasses must implement a list of available notes for the lesson.
* */
public abstract class SightReadingExerciseAbstractActivity extends AppCompatActivity {
    protected TextView progressTextView;

    protected TextView feedbackTextView;

    protected INote currentNote = null;
    protected ArrayList<SimpleNote> notesInLesson = new ArrayList<>();
    private boolean isCorrect = false;
    protected ArrayList<String> gClefRange;
    private String TAG = SightReadingExerciseAbstractActivity.class.getSimpleName();
    /**
     * Replaced in onCreate by getNumberOfTasks, so subclasses change the session length by
     * overriding that method.
     */
    private int numberOfTasks = 50;
    /**
     * onKeyPress writes to this on every press, so it must be assigned before the first key is
     * pressed.
     */
    ExerciseStat exerciseStat;
    LevelPlayedStats stats = new LevelPlayedStats();
    protected SimpleStaff staff;
    protected Button nextButton;
    protected PianoView piano;

    /******************* Default values. Can be overriden in subclasses to do some setup **********/
    protected int levelNumber = 33;
    protected String startNote = "C";
    protected int startOctave = 4;
    protected String stopNote = "D";
    protected int stopOctave = 4;
    private SingleHarmonyPlayer audioProvider;
    private int pianoVisibleInView = 16;

    /************** Callback interface to override in subclasses ****************/

    protected abstract int getNumberOfWhiteKeysInView();
    protected abstract String getGameId();
    protected abstract void onSessionComplete(LevelPlayedStats stats);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_sight_reading_exercise);
        numberOfTasks = getNumberOfTasks();
        grapUIReferences();
        // The value is read from the subclass before setupPiano runs.
        pianoVisibleInView = getNumberOfWhiteKeysInView();
        setupPiano(piano);
        notesInLesson = getNotesForLesson();
        nextButton.setOnClickListener(onNextClicked);
        progressTextView.setText("0 / " + numberOfTasks);

    }

    protected abstract void setupHeaderText(TextView levelText);

    protected abstract ArrayList<SimpleNote> getNotesForLesson();

    private void grapUIReferences() {
        staff = (SimpleStaff) findViewById(R.id.simpleStaff);
        piano = (PianoView) findViewById(R.id.piano);
        nextButton = (Button) findViewById(R.id.next_button);
        progressTextView = (TextView) findViewById(R.id.progress_textview);
        // Subclasses fill in the header text here, while the UI references are being grabbed in
        // onCreate.
        setupHeaderText((TextView) findViewById(R.id.level_text_view));
        feedbackTextView = (TextView) findViewById(R.id.feedback_textview);
    }


    private void setAccuracyText(String s) {
        TextView acurracyView = (TextView) findViewById(R.id.accuracy_textview);
        // The value is formatted into the string resource, and a percent sign is appended after
        // it.
        acurracyView.setText(getResources().getString(R.string.accuracy_x_text, s) + "%");
    }

    /**
     * Callback for next button onclick
     */
    View.OnClickListener onNextClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The Next button only clears the piano highlights; new notes are drawn when an answer
            // is correct.
            piano.removeHighlights();
        }
    };
    /**
     * Draws the next note on the staff
     */
    protected void drawNextNoteOnStaff() {
        currentNote = getRandomNote();
        staff.clearStaff();
        drawNote((SimpleNote) currentNote);
        // Marks C4 on the piano with the black-key colour as a starting reference.
        piano.highlightNote("C4", true, R.color.d_blackKey, R.color.d_white, "C4", 16);
    }

    protected int getNumberOfTasks() {return 50;}

    protected void setupPiano(PianoView piano) {
        // The piano shows a single octave, C4 to B4, and key labels are hidden.
        piano.setRange("C", 4, "B", 4, true);
        piano.removeHighlights();
        piano.showKeyText(false);
        audioProvider = new SingleHarmonyPlayer(getApplicationContext());
        piano.setOnKeyPressListener(new IKeyEvent() {
            @Override
            public void onKeyPress(int keyIndex, int modifiers) {

                SimpleNote currentNoteSimple = new SimpleNote(currentNote.getStep(), currentNote.getOctave());
                SimpleNote shownNoteSimple = MidiUtils.getSimpleNoteByIndex(keyIndex);
                String rawNoteString = MidiUtils.getNoteByIndex(keyIndex);

                int octaveInt = Integer.parseInt(rawNoteString.substring(rawNoteString.length() - 1, rawNoteString.length()));
                String stepString = Note.normalizeNote(rawNoteString);

                String expectedStepString = Note.normalizeNote(currentNote.getStep());

                // Only step names are compared, so any key with the right pitch class is accepted
                // whatever the note's octave.
                isCorrect = stepString.equals(expectedStepString);

                if (!isCorrect){
                    SimpleNote shownNote = new SimpleNote(shownNoteSimple.getStep(), currentNoteSimple.getOctave());
                }

                piano.removeHighlights();
                // The expected key is always highlighted in octave 4, which matches the piano's
                // only octave.
                piano.highlightNote(expectedStepString+"4", true, R.color.d_green, R.color.d_white, currentNote.getStep(), 16);

                // The pressed step is played at the octave of the note on the staff, not at the
                // octave of the key.
                audioProvider.playNote(new SimpleNote(stepString, currentNote.getOctave()));

                if (isCorrect) {
                    correctAnswer(keyIndex, modifiers);
                    setFeedbackTextView((String) getResources().getText(R.string.correct_answer));
                    feedbackTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.d_darkBlue));
                } else {
                    inCorrectAnswer(keyIndex, modifiers);
                    // On a wrong answer the pressed key is also highlighted in red beside the
                    // green expected key.
                    piano.highlightNote(stepString+"4", true, R.color.d_red, R.color.d_white, stepString, 16);
                    setFeedbackTextView((String) getResources().getText(R.string.incorrect_answer));
                    feedbackTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.d_darkRed));
                }
                stats.incrementGuesses(isCorrect);
                exerciseStat.writeStat(getApplicationContext(), isCorrect, currentNoteSimple.toString(), stepString);
                progressTextView.setText((int) Math.floor(stats.getGuesses()) + " / " + numberOfTasks);
                int accuracy = (int) Math.floor(stats.getAccuracy());
                setAccuracyText("" + accuracy);
                // Completion fires only when the guess count equals numberOfTasks exactly.
                if (stats.getGuesses() == numberOfTasks) {
                    onSessionComplete(stats);
                }
            }

            @Override
            public void onKeyRelease(int keyIndex, int modifiers) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the text of the feedback textview. Fun animation added.
     * @param line
     */
    private void setFeedbackTextView(String line) {
        feedbackTextView.setText(line);
        feedbackTextView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse));
    }

    /**
     * Called when a correct note is classified
     * @param keyIndex
     * @param modifiers
     */
    private void correctAnswer(int keyIndex, int modifiers) {
        SimpleNote crrNote = (SimpleNote) currentNote;

        // notesInLesson must hold at least two distinct notes, or this loop never finds a
        // different note.
        do {
            crrNote = getRandomNote();
        } while (currentNote.equals(crrNote)); //Generate random note until we found a different one

        currentNote = crrNote;
        staff.clearStaff();
        drawNote((SimpleNote) currentNote); // Draw note if application was correct
    }


    /**
     * Called when an incorrectly classify correct not has been detected
     * @param keyIndex
     * @param modifiers
     */
    private void inCorrectAnswer(int keyIndex, int modifiers) {

    }

    /**
     * Draws the note the the staff.
     * @param note the note information to be draw
     */
    private void drawNote(SimpleNote note) {
        String raw = note.getStep();
        int octave = note.getOctave();
        StaffNote.Accidental accidental;
        // Example: "C" gives NONE, "C#" gives SHARP, and any other longer step such as "Db" gives
        // FLAT; only the first letter is passed to the staff.
        if (raw.length() == 1) {
            accidental = StaffNote.Accidental.NONE;
        } else if (raw.contains("#")) {
            accidental = StaffNote.Accidental.SHARP;
        } else {
            accidental = StaffNote.Accidental.FLAT;
        }
        staff.drawNote(
                raw.substring(0, 1),
                octave,
                accidental,
                StaffNote.NoteType.WHOLE,
                StaffNote.StemDirection.NO_STEM, false);
    }

    /**
     * @return a random note from the "notesInLesson" CollectionList
     */
    public SimpleNote getRandomNote() {
        Random r = new Random();

        // nextInt yields 0 to size-1, and it throws on an empty list, so getNotesForLesson must
        // return at least one note.
        int index = r.nextInt(notesInLesson.size());
        if (index >= notesInLesson.size()) {
            index = 0;
        }
        return notesInLesson.get(index);
    }


}
