/*
 * When a piano key is pressed, the activity spells the selected chord type on that root, writes it
 * on the staff, highlights it on the piano and plays it as a cluster. The key listener in
 * setupPiano strips the pressed note's octave and, unless the piano is in flat mode, passes it
 * through Note.getSharpNote. It then gives the same root to drawChordOnStaff and drawChordOnPiano.
 * The chord type is held in currentChord and is chosen from a dialog opened by the select button.
 * The switch rebuilds the piano with flat or sharp naming.
 */
package com.landabex.dacapo.toolsActivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.IKeyEvent;
import com.landabex.dacapo.Views.PianoView;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.Views.VerticalNoteCollection;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.ChromaticScale;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.notePlayers.ClusterPlayer;

import java.util.ArrayList;

public class ChordCalculatorActivity extends StaffAndPianoActivity {
    private Button mSelectChordButton;
    private TextView chordTypeTextView;
    private TextView scaleTextView;
    private SwitchCompat mSwitch;
    /**
     * This chord type is applied to the next pressed key. Choosing a new type in the dialog does
     * not redraw the chord already shown.
     */
    private Chord currentChord = Chord.Major;
    /**
     * Created in onCreate and used by drawChordOnPiano to sound the chord.
     */
    ClusterPlayer player;

    @Override
    protected void setupStaff(SimpleStaff staff) {
        super.setupStaff(staff);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setupPiano(final PianoView piano) {
        piano.setOnKeyPressListener(new IKeyEvent() {
            @Override
            public void onKeyPress(int keyNumber, int data) {

                String selectedNote = MidiUtils.getNoteByIndex(keyNumber);
                // Drops the last character of the key's name. The drawing methods then append
                // their own octave, starting from 4.
                selectedNote = selectedNote.substring(0, selectedNote.length() - 1);

                // The root is only respelled when the piano is not in flat mode, so the chord
                // spelling follows the switch.
                if (!piano.getIsFlat()) {
                    selectedNote = Note.getSharpNote(selectedNote);
                }
                // Old highlights are cleared before drawChordOnPiano adds new ones, so only one
                // chord is lit at a time.
                piano.removeHighlights();
                piano.showKeyText(true);
                drawChordOnStaff(selectedNote);
                drawChordOnPiano(selectedNote);

            }


            @Override
            public void onKeyRelease(int keyNumber, int data) {

            }
        });
        // setRange limits the keyboard to G3 through G6, the same range the switch re-applies with
        // its flat flag.
        piano.setVisibleWhiteKeysInView(17);//default
        piano.showKeyText(true);
        piano.setRange("G", 3, "G", 6, false);

    }

    /**
     * Notes handed to the player. The list is reused and cleared on each call to drawChordOnPiano.
     */
    ArrayList<SimpleNote> normalizedNotesInChord = new ArrayList<>();

    /**
     * Places each spelled chord note in an octave that starts at 4 and rises by one whenever the
     * note's index in the flat chromatic scale falls below the previous note's index, so the chord
     * stacks upward. For example, indices 7, 11, 2 give octaves 4, 4, 5.
     */
    private void drawChordOnPiano(String note) {
        normalizedNotesInChord.clear();
        ArrayList<String> whiteChordNotes = currentChord.getChord(note);
        // The label shows the root with its first letter upper-cased, so root "f" appears as "F",
        // followed by the chord's name.
        chordTypeTextView.setText(note.substring(0, 1).toUpperCase() + note.substring(1) + " " + currentChord.toString());
        int lastNotePosition = -1; //-1 for første gang vi looper
        int octave = 4;
        for (String currentChordNote : whiteChordNotes) {
            // The octave comparison uses the index of the normalised name, not the spelled one.
            int currentPos = ChromaticScale.chromaticFlatScale.indexOf((Note.normalizeNote(currentChordNote)));

            if (currentChordNote.toUpperCase().equals("CB")) {
            }
            if ((currentPos < lastNotePosition && lastNotePosition != -1)) {
                octave++;
            }
            // Both the original spelling and the normalised spelling get the same octave. Only the
            // normalised one becomes the SimpleNote sent to the player.
            String pianoNoteWithOctave = currentChordNote + octave;
            String normalizedNote = Note.normalizeNote(currentChordNote) + octave;
            lastNotePosition = currentPos;
            SimpleNote sn = Note.convertFromStr(normalizedNote);
            normalizedNotesInChord.add(sn);
            piano.highlightNote(normalizedNote, true, R.color.colorAccent, R.color.d_white, pianoNoteWithOctave, 16);
        }
        // The whole chord sounds at once, after every key is highlighted.
        player.playCluster(normalizedNotesInChord);
    }

    /**
     * Builds one stack of up-stemmed quarter notes using the same octave-stepping rule as
     * drawChordOnPiano. It adds handling for Cb, Cbb and B#, whose written octave differs from the
     * octave of the pitch they sound.
     */
    private void drawChordOnStaff(String note) {

        ArrayList<String> whiteChordNotes = currentChord.getChord(note);
        VerticalNoteCollection col = new VerticalNoteCollection();
        int timesLooped = whiteChordNotes.size();
        int lastNotePosition = -1; //-1 for første gang vi looper
        int octave = 4;

        for (String currentChordNote : whiteChordNotes) {
            int currentPos = ChromaticScale.chromaticFlatScale.indexOf((Note.normalizeNote(currentChordNote)));
            // Cb and Cbb are written one octave up because they lie just below C of the same
            // octave number. The step is undone after the note is built, so if the previous note
            // was in octave 4 and the position did not fall, Cb is written in 5 and the next note
            // counts from 4 again.
            if ((currentPos < lastNotePosition && lastNotePosition != -1) || currentChordNote.equals("Cbb") || currentChordNote.equals("Cb")) {
                octave++;
            }
            String noteLetter = currentChordNote.substring(0, 1);
            StaffNote newNote;

            // When B#'s index falls below 8, the earlier check has already raised the octave.
            // Subtracting one writes B# in the octave of the preceding note, since B# lies just
            // below the next C.
            if(currentChordNote.equals("B#") && lastNotePosition==8){
                //hvis forrige note var Ab eller G# og denne B# skal den ikke spilles paa samme octave
                newNote = new StaffNote(noteLetter, octave-1, getAccidental(currentChordNote), StaffNote.NoteType.QUARTER, StaffNote.StemDirection.UP, false);
            }else{
                newNote = new StaffNote(noteLetter, octave, getAccidental(currentChordNote), StaffNote.NoteType.QUARTER, StaffNote.StemDirection.UP, false);
            }

            if (currentChordNote.equals("Cb")) {
                octave--;
            }
            if (currentChordNote.equals("Cbb")) {
                octave--;
            }

            lastNotePosition = currentPos;
            col.addNote(newNote);
        }
        // All notes of the chord go into one VerticalNoteCollection, drawn in a single call after
        // the loop.
        staff.drawVerticalNoteCollections(col);
    }

    /**
     * Double accidentals are checked first because "##" also contains "#" and "bb" contains "b".
     * The match is case-sensitive, so an upper-case letter B is not read as a flat.
     */
    private StaffNote.Accidental getAccidental(String note) {
        if (note.contains("##")) {
            return StaffNote.Accidental.DOUBLE_SHARP;
        } else if (note.contains("#")) {
            return StaffNote.Accidental.SHARP;
        } else if (note.contains("bb")) {
            return StaffNote.Accidental.DOUBLE_FLAT;
        } else if (note.contains("b")) {
            return StaffNote.Accidental.FLAT;
        } else {
            return StaffNote.Accidental.NONE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackPool.setTrackCount(1);

        mSelectChordButton = findViewById(R.id.select_chord_button);
        chordTypeTextView = findViewById(R.id.textView);
        scaleTextView = findViewById(R.id.scaleTextView);
        mSwitch = findViewById(R.id.mySwitch);
        Spinner spinner = findViewById(R.id.spinner);
        Chord[] chords = Chord.values();


        // This label stays until the first key press replaces it with the root and chord type.
        chordTypeTextView.setText("Major");

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the switch disagrees with the piano's current naming. Rebuilding
                // the range with the new flat flag drops the shown chord, so highlights are
                // removed and key labels are turned back on.
                if (piano.getIsFlat() != isChecked) {
                    float scrollOffset = piano.getScrollOffset();
                    piano.setRange("G", 3, "G", 6, isChecked);
                    piano.removeHighlights();
                    piano.showKeyText(true);
                }
            }
        });

        mSelectChordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSelectChordDialog();
            }
        });

        player = new ClusterPlayer(getApplicationContext());

    }

    /**
     * Lists every Chord value by its toString. Picking one sets currentChord, shows a toast and
     * relabels the button, and the choice takes effect on the next key press.
     */
    private void createSelectChordDialog() {
        final Chord[] items = Chord.values();
        //create a list of string
        String[] itemStrings = new String[items.length];
        AlertDialog alertDialog;

        for (int i = 0; i < items.length; i++) {
            itemStrings[i] = items[i].toString();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select mode");
        builder.setItems(itemStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String selectedChord = items[which].toString();
                Chord[] itemsx = Chord.values();
                // The first Chord whose name matches the picked entry wins, which is items[which]
                // unless two values share a name.
                for (int i = 0; i < itemsx.length; i++) {
                    if (itemsx[i].toString().equals(selectedChord)) {
                        currentChord = itemsx[i];
                        break;
                    }
                }
                Toast.makeText(ChordCalculatorActivity.this, currentChord.toString(), Toast.LENGTH_SHORT).show();
                mSelectChordButton.setText(currentChord.toString());
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public int getLayoutRescource() {
        return R.layout.d_activity_chord_calculator;
    }


}
