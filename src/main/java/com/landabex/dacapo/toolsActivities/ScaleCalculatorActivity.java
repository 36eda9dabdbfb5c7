/*
 * Turns a tapped piano key into a scale in the chosen mode and shows it four ways: highlighted
 * keys, notes on the staff, a text line and playback. The key listener set in setupPiano builds
 * the scale and stores it in currentScale. It then calls paintScaleOnKeys, paintScaleOnStaff and
 * showScaleInTextView, appends the root and passes the list to playScale. playScale gives each
 * spelling an octave, plays mixed audio unless muted, and starts a worker thread running
 * onPlayNote, which lights keys one by one on the UI thread. While mIsPlaying is set, key presses
 * are ignored; the buttons wired in onCreate change mode, spelling and mute, or show the key
 * signature.
 */
package com.landabex.dacapo.toolsActivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.PopupKeySignFragment;
import com.landabex.dacapo.Views.IKeyEvent;
import com.landabex.dacapo.Views.PianoView;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.Views.StaffNote.Accidental;
import com.landabex.dacapo.Views.StaffNote.NoteType;
import com.landabex.dacapo.Views.StaffNote.StemDirection;
import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.Scale;
import com.landabex.dacapo.musicUtils.ScaleGenerator;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleCalculatorActivity extends StaffAndPianoActivity {

    private Button mShowKeySignButton;
    /**
     * Mode used by the next key press; only the dialog in keySignatureItems changes it.
     */
    private Scale.Mode currentMode = Scale.Mode.MAJOR;
    private TextView scaleTextView;
    private TextView modeTextView;
    private Button mModeButton;
    /**
     * Mirrors the instrumentMuted setting; playScale skips the audio while it is true.
     */
    private boolean isMuted = false;
    private Button mMuteButton;
    private Button mFlatButton;
    /**
     * Spelling requested for black keys and passed to setRange; onKeyPress reads piano.getIsFlat()
     * instead of this field.
     */
    private boolean pianoIsFlat = true;
    private List<String> modeList;
    private int scaleNoteIndex = 0;
    /**
     * Notes with octaves built by playScale and read by the onPlayNote thread.
     */
    private ArrayList<SimpleNote> currentPlayableScale = new ArrayList<>();
    /**
     * True while the onPlayNote thread runs; onKeyPress and playScale return early while it is
     * set.
     */
    private boolean mIsPlaying = false;
    /**
     * Position of the playback thread in currentPlayableScale; playScale resets it to 0 before
     * starting the thread.
     */
    private int currentScaleNoteIndex = 0;
    Handler playerHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first key press. It is the same list object later passed to playScale, so
     * after a press it also holds the appended root.
     */
    ArrayList<String> currentScale = null;
    /**
     * Milliseconds per note, used both as the thread's sleep and as every entry of the speed array
     * given to the audio mixer.
     */
    int playbackSpeed = 400;
    int index = -1;
    /**
     * Letter order for spotting a wrap from B to C: C is index 0, B is index 6.
     */
    List<String> natural = Arrays.asList("C", "D", "E", "F", "G", "A", "B");
    int octave = 4;

    /**
     * Runs on a worker thread so the sleeps do not block the UI; key painting is posted back with
     * runOnUiThread.
     */
    Runnable onPlayNote = new Runnable() {
        @Override
        public void run() {
            mIsPlaying = true;
            while(currentScaleNoteIndex < currentPlayableScale.size()) {
                final SimpleNote simpleNote = currentPlayableScale.get(currentScaleNoteIndex);
                //play scale - paint keys

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        piano.paintKeyDown(simpleNote.getStep(), simpleNote.getOctave());
                        // The first note has no earlier key to release, hence the index check.
                        if (currentScaleNoteIndex > 0) {
                            SimpleNote kn = currentPlayableScale.get(currentScaleNoteIndex - 1);
                            piano.paintKeyUp(kn.getStep(), kn.getOctave());
                        }

                }});

                try {
                    // Keeps the key painting in step with the audio, which plays each note for the
                    // same playbackSpeed.
                    Thread.sleep(playbackSpeed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                currentScaleNoteIndex++;
            }
            // Clearing the flag lets the next key press through.
            mIsPlaying = false;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, finds piano and staff and calls setupPiano, so the
        // views exist before the lookups below.
        super.onCreate(savedInstanceState);


        // playScale plays through TrackPool.getTrack(), so one track is enough here.
        TrackPool.setTrackCount(1);
        mShowKeySignButton = findViewById(R.id.button);
        mMuteButton = findViewById(R.id.mute_button);
        mFlatButton = findViewById(R.id.flat_button);
        mModeButton = findViewById(R.id.mode);
        modeTextView = findViewById(R.id.textView);
        scaleTextView = findViewById(R.id.scaleTextView);
        modeList = Arrays.asList(getResources().getStringArray(R.array.scale)); // for key button labelling
        Spinner keyModeSpinner = (Spinner) findViewById(R.id.spinner);

        Scale.Mode[] modeItemsList = Scale.Mode.values();

        mShowKeySignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only after a key press has filled currentScale; the popup gets the root,
                // the key signature currentMode gives for that root, and the mode.
                if (currentScale != null) {
                    if(currentScale.size() > 0) {
                        PopupKeySignFragment dialogFragment;
                        dialogFragment = PopupKeySignFragment.newInstance(currentScale.get(0), currentMode.getKeySignature(currentScale.get(0)), currentMode);



                        if(currentScale != null) {
                            if (currentScale.size() > 0)
                                dialogFragment.show(getSupportFragmentManager(), "PopopShowKeysignature");
                            else
                                Toast.makeText(ScaleCalculatorActivity.this, "Tap any key first", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });


        // MUTE
        isMuted = MySettings.getBooleanSetting(MySettings.BooleanSetting.instrumentMuted, getApplicationContext());
        // The label follows the stored setting, not the isMuted field.
        mMuteButton.setText(MySettings.getBooleanSetting(MySettings.BooleanSetting.instrumentMuted, getApplicationContext()) ? "Unmute" : "Mute piano");
        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMuted = !isMuted;
                // Stored through MySettings so the next onCreate reads the same state.
                MySettings.setBooleanSetting(MySettings.BooleanSetting.instrumentMuted, isMuted, getApplicationContext());

                mMuteButton.setText(MySettings.getBooleanSetting(MySettings.BooleanSetting.instrumentMuted, getApplicationContext()) ? "Unmute" : "Mute piano");
            }
        });

        // flat
        mFlatButton.setText(pianoIsFlat ? "Flat" : "Sharp");
        mFlatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pianoIsFlat = !pianoIsFlat;
                // The piano is rebuilt only when its spelling differs, over the same G3 to G6
                // range as setupPiano; old highlights are removed because their key names no
                // longer match.
                if(piano.getIsFlat() != pianoIsFlat) {
                    piano.getScrollOffset();
                    piano.setRange("G", 3, "G", 6, pianoIsFlat);
                    piano.removeHighlights();
                    piano.showKeyText(true);
                }

                mFlatButton.setText(pianoIsFlat ? "Flat" : "Sharp");
            }
        });

        mModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keySignatureItems();
            }
        });
    }

    /**
     * Shows the mode names from R.array.scale and sets currentMode from the one the user picks.
     */
    public void keySignatureItems() {
        CharSequence[] modeItemsList = getApplicationContext().getResources().getTextArray(R.array.scale);
        modeList = Arrays.asList(getApplicationContext().getResources().getStringArray(R.array.scale));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select mode");
        builder.setItems(modeItemsList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = modeList.get(which);

                Scale.Mode[] modeslist = Scale.Mode.values();
                // Matches by toString; if no mode matches the picked string, currentMode stays as
                // it was.
                for(int i = 0; i < modeslist.length; i++) {
                    if(modeslist[i].toString().equals(item)) {
                        currentMode = modeslist[i];
                        break;
                    }
                }
                Toast.makeText(ScaleCalculatorActivity.this, currentMode.toString(), Toast.LENGTH_SHORT).show();
                mModeButton.setText(currentMode.toString());
                modeTextView.setText(Scale.CapFirstLetter(currentMode.toString()));
                // Text and staff showed the old mode's scale, so both are cleared; key highlights
                // stay until the next press.
                scaleTextView.setText("");
                staff.drawNotes(new ArrayList<StaffNote>());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void setupPiano(PianoView piano) {
        // The range and spelling set here must match the ones the flat button uses when it
        // rebuilds the piano.
        piano.setVisibleWhiteKeysInView(20);
        piano.showKeyText(true);
        piano.setRange ("G", 3, "G", 6, pianoIsFlat);
        piano.setOnKeyPressListener(new IKeyEvent() {

            @Override
            public void onKeyPress(int keyRotation, int octave) {
                // Ignored while a scale is playing, so a playback is never overlapped.
                if (mIsPlaying) return;
                String noteLetter = MidiUtils.getNoteByIndex(keyRotation);
                // Drops the last character of the MidiUtils name, leaving the letter and any sign.
                noteLetter = noteLetter.substring(0, noteLetter.length() - 1);
                // When the piano shows sharps, the root is respelled so the scale starts from the
                // name on the key.
                if(!piano.getIsFlat()) {
                    noteLetter = Note.getSharpNote(noteLetter);
                }
                ArrayList<String> scale;

                // Melodic minor has its own generator; all other modes go through
                // getScaleWithCorrectSigns.
                if (currentMode.equals(Scale.Mode.MELODIC_MINOR)) {
                    scale = ScaleGenerator.getMelodicMinorScaleWithCorrectAccidentals(noteLetter);
                } else {
                    scale = ScaleGenerator.getScaleWithCorrectSigns(noteLetter, currentMode);
                }
                currentScale = scale;
                piano.removeHighlights();
                piano.showKeyText(true);


                paintScaleOnKeys(scale);
                paintScaleOnStaff(scale);

                showScaleInTextView(scale);

                // The root is appended only after painting, because the paint methods already add
                // it themselves; playback then ends on the upper root.
                scale.add(scale.get(0));
                playScale(scale);
                Log.d("Scale", scale.toString());
            }

            @Override
            public void onKeyRelease(int keyRotation, int octave) {

            }
        });
    }

    /**
     * Gives each spelling an octave from the letter order, starting at 4 and rising on a wrap.
     * Example: D major D E F# G A B C# plus D gives letters 1 2 3 4 5 6 0 1, so C# is where 0 < 6
     * raises the octave, giving D4 through B4, then C#5 and D5.
     */
    private void playScale(ArrayList<String> scale) {
        if (mIsPlaying) {
            return;
        }
        ArrayList<Integer> steps = new ArrayList<>();
        ArrayList<SimpleNote> notesToPlay = new ArrayList<>();

        octave = 4;

        int i = 0;

        int lastScaleNoteStep = -1;
        int increment = 0;
        float[] speed = new float[scale.size()];
        for (String note : scale) {
            String letter = Note.normalizeNote(note).substring(0, 1).toUpperCase(); //first letter only

            int currentStep = natural.indexOf(letter);

            // Entries past index 7 copy ascending octaves in mirror order: entry 8 takes entry 6's
            // octave, entry 9 takes entry 5's.
            if (i > 7) {
                increment++;
                octave = notesToPlay.get(7-increment).getOctave();
            } else if (lastScaleNoteStep != -1 && currentStep < lastScaleNoteStep) {
                    octave++;
                }

            // Every note gets the same duration, matching the sleep in onPlayNote.
            speed[i] = playbackSpeed;
            // The octave was counted on the normalized letter, so the note is stored normalized
            // too; a stored Cb or B# would be moved a second octave when the audio normalizes it.
            SimpleNote simpleNote = new SimpleNote(Note.normalizeNote(note), octave);
            notesToPlay.add(simpleNote);
            steps.add(currentStep);
            currentScaleNoteIndex++;
            i++;
            lastScaleNoteStep = currentStep;
        }
        currentScaleNoteIndex = 0;
        // Published before the thread starts, so onPlayNote walks this list from index 0.
        currentPlayableScale = notesToPlay;

        if(!isMuted) {
            // The whole scale is mixed into one buffer and played at once; the thread only paints
            // the keys.
            byte[] melodic = WaveMixingUtil.getMelodicSustainedAudioWithVariedSpeed(this.getApplicationContext(), notesToPlay, speed);
            TrackPool.getTrack().play(melodic);
        }
        if(!mIsPlaying) {
            new Thread(onPlayNote).start();
        }
    }


    /**
     * The root is added again at the end, so C major reads "C - D - E - F - G - A - B - C".
     */
    private void showScaleInTextView(ArrayList<String> scale) {
        modeTextView.setText(scale.get(0) + " " + currentMode.toString());
        StringBuilder scaleString = new StringBuilder();
        for(int i=0; i<scale.size(); i++) {
            String n = scale.get(i);
            scaleString.append(n).append(" - ");
        }
        scaleString.append(scale.get(0));
        String cString = scaleString.toString();
        scaleTextView.setText(cString);
    }

    /**
     * Highlights each note plus the root again at the end, since the loop runs to scale.size()
     * inclusive. The octave starts at 4 and rises when the letter wraps past B; for entries past
     * index 7 it falls when the letter rises. Key names use the normalized spelling, while labels
     * use the note as given plus the octave of its spelling.
     */
    private void paintScaleOnKeys(ArrayList<String> scale) {
        String rootNote = scale.get(0).substring(0,1);
        List<String> natural = Arrays.asList(Scale.naturalScale);

        int octave = 4;
        int last = -1;
        int nextScaleStep = 0;
        for (int i = 0; i <= scale.size(); i++) {
            String note = "";
            if (i == scale.size()) {
                note = scale.get(0);
            } else {
                note = scale.get(i);
            }

            int step = natural.indexOf(Note.normalizeNote(note).substring(0, 1).toUpperCase());
            // Above index 7 a rising letter means the scale is descending, so the octave drops.
            if ((nextScaleStep > 7 && step > last)) {
                octave--;
            } else if (nextScaleStep <= 7 && last != -1 && step < last) { // letter wrapped past B
                octave++;
            }
            String noteLetter = "";
            if (piano.getIsFlat()) {
                noteLetter = Note.normalizeNote(note) + octave;
            } else { // is sharp
                noteLetter = Note.getSharpNote(note) + octave;
            }
            noteLetter = Note.normalizeNote(note) + octave;
            // The label's octave follows the spelled letter: Cb is the octave above its B key, B# the octave below its C key.
            int spelledStep = natural.indexOf(note.substring(0, 1).toUpperCase());
            // Example: Cb sits on the B key, so step 6 minus spelled step 0 is 6, more than 3, and
            // its label gets octave + 1. B# is step 0 against spelled 6, giving octave - 1.
            int labelOctave = octave + (step - spelledStep > 3 ? 1 : spelledStep - step > 3 ? -1 : 0);
            piano.highlightNote(noteLetter, true, R.color.colorAccent, R.color.d_white, note + labelOctave, 16);
            last = step;
            nextScaleStep++;
        }
    }

    /**
     * Draws each entry plus the root again as quarter notes, then a double barline; melodic minor
     * is drawn by its own method.
     */
    private void paintScaleOnStaff(ArrayList<String>scale) {
        if(Scale.Mode.MELODIC_MINOR.equals(currentMode)) {
            paintScaleOnStaffMelodicMinor(scale);
            return;
        }

        ArrayList<StaffNote> staffNoteList = new ArrayList<>();
            List<String> natural = Arrays.asList(Scale.naturalScale);

            int octave = 4;
            int lastNaturalIndex = -1;
            for (int i = 0; i <= scale.size(); i++) {
                String note = "";
                if (i == scale.size()) {
                    note = scale.get(0);
                } else {
                    note = scale.get(i);
                }
                // Uses the spelled letter, not the normalized one. In Gb major, Cb follows Bb, so
                // C < B raises it to octave 5.
                String noteLetter = note.substring(0, 1).toUpperCase();
                int natIndex = natural.indexOf(noteLetter);
                if (lastNaturalIndex != -1 && natIndex < lastNaturalIndex) { // letter wrapped past B
                    octave++;
                }
                boolean hasSign = false;
                String accidentalRaw = null;
                if(note.length() > 1) {
                    accidentalRaw = note.substring(1, note.length());
                    hasSign = true;
                }

                // Any sign without '#' counts as flat, and a sign longer than one character is
                // doubled, so "F#" is SHARP and "Bbb" is DOUBLE_FLAT.
                final boolean isFlat = (hasSign && !accidentalRaw.contains("#")) ? true : false;
                Accidental noteAccidental = Accidental.NONE;

                if(hasSign) {
                    if(isFlat){
                        noteAccidental = accidentalRaw.length() == 1 ? Accidental.FLAT : Accidental.DOUBLE_FLAT;
                    } else {
                        noteAccidental = accidentalRaw.length() == 1 ? Accidental.SHARP : Accidental.DOUBLE_SHARP;
                    }
                }

                StaffNote staffNote = new StaffNote(noteLetter, octave, noteAccidental, StaffNote.NoteType.QUARTER, StaffNote.StemDirection.UP, false);
                staffNoteList.add(staffNote);
                lastNaturalIndex = natIndex;
                }
                //add double barline
                StaffNote doubleNote = new StaffNote(null, 4, Accidental.NONE, NoteType.DOUBLE_BARLINE, StemDirection.NO_STEM, false);
                staffNoteList.add(doubleNote);
                staff.drawNotes(staffNoteList);
        }

    //The reason for this method is that the melodic minor scale is unique in the sense that there are two ways of spelling notes.
    private void paintScaleOnStaffMelodicMinor(ArrayList<String>scale) {
        ArrayList<StaffNote> staffNoteList = new ArrayList<>();
        List<String> natural = Arrays.asList(Scale.naturalScale);

        int octave = 4;

        Accidental fifthAccidental = null;
        Accidental sixthAccidental = null;


        int lastNaturalIndex = -1;
        for (int i = 0; i <= scale.size(); i++) {
            String note = "";
            if (i == scale.size()) {
                note = scale.get(0);
            } else {
                note = scale.get(i);
            }
            String noteLetter = note.substring(0, 1).toUpperCase();
            int natIndex = natural.indexOf(noteLetter);

            // Before index 7 a letter wrap raises the octave. At index 7 only a C does, so with a
            // C root, B at 6 and C at 7 go to octave 5. After index 7 a rising letter lowers it.
            if ((i < 7 && lastNaturalIndex != -1 && natIndex < lastNaturalIndex) || (i==7 && natIndex == 0 && noteLetter.equals("C"))) {
                    octave++;
            } else if (i > 7 && natIndex > lastNaturalIndex) {
                    octave--;
                }
            boolean hasSign = false;
            String accidentalRaw = null;
            if(note.length() > 1) {
                accidentalRaw = note.substring(1, note.length());
                hasSign = true;
            }

            final boolean isFlat = (hasSign && !accidentalRaw.contains("#")) ? true : false;
            Accidental noteAccidental = Accidental.NONE;

            if(hasSign) {
                if(isFlat){
                    noteAccidental = accidentalRaw.length() == 1 ? Accidental.FLAT : Accidental.DOUBLE_FLAT;
                } else {
                    noteAccidental = accidentalRaw.length() == 1 ? Accidental.SHARP : Accidental.DOUBLE_SHARP;
                }
            }

            // remember the accidentals of the sixth and seventh step for the descending part
            if (i == 5)  {
                // Accidentals of entries 5 and 6 are kept for deciding on naturals in the
                // descending entries.
                fifthAccidental = noteAccidental;
            } else if(i==6) {
                sixthAccidental = noteAccidental;
            }

            // Entry 8 gets a natural when it has no sign but entry 6 had one.
            if (i == 8) {
                // descending: add a natural where the ascending note had an accidental
                if (Accidental.NONE.equals(noteAccidental)) {
                    if(Accidental.NONE.equals(noteAccidental)) {
                        noteAccidental = !Accidental.NONE.equals(sixthAccidental) ? Accidental.NATURAL : Accidental.NONE;
                    } else{
                        if(!Accidental.NONE.equals(fifthAccidental) && !Accidental.NATURAL.equals(noteAccidental)) {

                            noteAccidental = Accidental.NATURAL;
                        }
                    }
                }
            }
            else if(i==9) {
                // Entry 9 likewise gets a natural when it has no sign and entry 6 had one.
                if(Accidental.NONE.equals(noteAccidental) && !Accidental.NONE.equals(sixthAccidental) && !Accidental.NATURAL.equals(noteAccidental)) {
                    noteAccidental = Accidental.NATURAL;
                }
            }

            StaffNote staffNote = new StaffNote(noteLetter, octave, noteAccidental, StaffNote.NoteType.QUARTER, StaffNote.StemDirection.UP, false);
            staffNoteList.add(staffNote);
            lastNaturalIndex = natIndex;
        }
        //add double barline
        StaffNote doubleNote = new StaffNote(null, 4, Accidental.NONE, NoteType.DOUBLE_BARLINE, StemDirection.NO_STEM, false);
        staffNoteList.add(doubleNote);
        staff.drawNotes(staffNoteList);
    }

    @Override
    public int getLayoutRescource() {
        return R.layout.d_activity_scale_calculator_tool;
    }

    /**
     * The staff needs no setup; notes are drawn on each key press and cleared on a mode change.
     */
    @Override
    protected void setupStaff(SimpleStaff staff) {

    }
}
