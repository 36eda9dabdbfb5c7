/*
 * Spells scales so that each of the seven letters appears once, carrying the accidental it needs.
 * Each spelling method rotates the letter names to start on the tonic's letter and gets the pitch
 * names from Scale.getNormalizedScale. For each letter it then picks the accidental whose
 * Note.normalizeNote form matches that pitch. The SimpleNote overload then adds octave numbers.
 * The generateRange methods list notes at consecutive MIDI indices between two bounds through
 * MidiUtils.
 */
package com.landabex.dacapo.musicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleGenerator {

    /**
     * Builds 14 names: seven rising letters, the tonic again as given, then six falling letters
     * from the seventh down to the second. The rising part reads pattern entries 0 to 6, and the
     * falling part reads entries 8 to 13 (offsets 10, 8, 7, 5, 3, 2). Entry 7 is replaced by the
     * tonic and entry 14 is not read. For A this yields A B C D E F# G# A G F E D C B.
     */
    public static ArrayList<String> getMelodicMinorScaleWithCorrectAccidentals(String tonic) {
        Scale.Mode mode = Scale.Mode.MELODIC_MINOR;
        String[] naturalScale = ScaleGenerator.getNaturalScaleBasedOnNote(tonic);
        ArrayList<String> flatMajorScale = Scale.getNormalizedScale(tonic, mode);
        ArrayList<String> stepsToScale = new ArrayList<>();
        boolean isSharpScale = Scale.isSharpScale(tonic, mode);

        for (int i = 0; i < naturalScale.length; i++) {
            String root = naturalScale[i];

            String scaleToken = flatMajorScale.get(i);
            String N_flat = Note.normalizeNote(root + "b");
            String N_flat2 = Note.normalizeNote(root + "bb");
            String N_sharp = Note.normalizeNote(root + "#");
            String N_sharp2 = Note.normalizeNote(root + "##");

            String newAccidental = null;

            // Checks run natural, flat, sharp, double flat, then double sharp. The first spelling
            // that normalizes to the pitch wins, and if none does, null is added.
            if (root.equals(scaleToken)) {
                newAccidental = root;
            } else if (N_flat.equals(scaleToken)) {
                newAccidental = root + "b";
            } else if (N_sharp.equals(scaleToken)) {
                newAccidental = root + "#";
            } else if (N_flat2.equals(scaleToken)) {
                newAccidental = root + "bb";
            } else if (N_sharp2.equals(scaleToken)) {
                newAccidental = root + "##";
            }

            stepsToScale.add(newAccidental);
        }
        // The octave note reuses the caller's tonic string unchanged.
        stepsToScale.add(tonic);
        int scaleTokensPosition = 8;
        // Stops before index 0, so the tonic letter is not repeated at the bottom.
        for (int i = naturalScale.length - 1; i > 0; i--) {
            String root = naturalScale[i];

            String scaleToken = flatMajorScale.get(scaleTokensPosition);
            String N_flat = Note.normalizeNote(root + "b");
            String N_flat2 = Note.normalizeNote(root + "bb");
            String N_sharp = Note.normalizeNote(root + "#");
            String N_sharp2 = Note.normalizeNote(root + "##");

            String newAccidental = null;

            if (root.equals(scaleToken)) {
                newAccidental = root;
            } else if (N_flat.equals(scaleToken)) {
                newAccidental = root + "b";
            } else if (N_sharp.equals(scaleToken)) {
                newAccidental = root + "#";
            } else if (N_flat2.equals(scaleToken)) {
                newAccidental = root + "bb";
            } else if (N_sharp2.equals(scaleToken)) {
                newAccidental = root + "##";
            }

            stepsToScale.add(newAccidental);
            scaleTokensPosition++;
        }
        return stepsToScale;
    }

    /**
     * Uses the same spelling step as the rising half above, over seven letters. For MELODIC_MINOR
     * only the first seven pitches, the rising ones, are read.
     */
    public static ArrayList<String> getScaleWithCorrectSigns(String tonic, Scale.Mode mode) {
        String[] naturalScale = ScaleGenerator.getNaturalScaleBasedOnNote(tonic);
        ArrayList<String> flatMajorScale = Scale.getNormalizedScale(tonic, mode);
        boolean isSharpScale = Scale.isSharpScale(tonic, mode);
        ArrayList<String> stepsToScale = new ArrayList<>();
        for (int i = 0; i < naturalScale.length; i++) {
            String root = naturalScale[i];

            String scaleToken = flatMajorScale.get(i);
            String N_flat = Note.normalizeNote(root + "b");
            String N_flat2 = Note.normalizeNote(root + "bb");
            String N_sharp = Note.normalizeNote(root + "#");
            String N_sharp2 = Note.normalizeNote(root + "##");

            String newAccidental = null;

            if (root.equals(scaleToken)) {
                newAccidental = root;
            } else if (N_flat.equals(scaleToken)) {
                newAccidental = root + "b";
            } else if (N_sharp.equals(scaleToken)) {
                newAccidental = root + "#";
            } else if (N_flat2.equals(scaleToken)) {
                newAccidental = root + "bb";
            } else if (N_sharp2.equals(scaleToken)) {
                newAccidental = root + "##";
            }

            stepsToScale.add(newAccidental);
        }

        return stepsToScale;
    }

    /**
     * For A4 major, C# sits at letter index 0 after B at 6, so C#5 begins the upper octave: A4 B4
     * C#5 D5 E5 F#5 G#5. lastNoteIndex starts at 0, so the first note never raises the octave.
     */
    public static ArrayList<SimpleNote> getScaleWithCorrectSigns(SimpleNote tonic, Scale.Mode mode){
        ArrayList<String> scale = ScaleGenerator.getScaleWithCorrectSigns(tonic.getStep(), mode);
        List<String> notes = java.util.Arrays.asList("C", "D","E","F","G","A","B");
        int currentOctave = tonic.getOctave();
        int lastNoteIndex = 0;
        ArrayList<SimpleNote> scaleWithOctaves = new ArrayList<>();

        for (int i = 0; i < scale.size(); i++) {
            String scaleNote = scale.get(i);
            String scaleStep = scaleNote.substring(0, 1);
            // a step lower than the previous one starts the next octave
            int currentStepIndex = notes.indexOf(scaleStep);
            if (lastNoteIndex > currentStepIndex) currentOctave++;

            lastNoteIndex = currentStepIndex;
            SimpleNote newNote = Note.convertFromStr(scaleNote + currentOctave);
            scaleWithOctaves.add(newNote);
        }

        return scaleWithOctaves;
    }

    /**
     * A letter not in the natural scale leaves the start index at -1, which wraps to 6 and gives B
     * C D E F G A. For E the result is E F G A B C D.
     */
    public static String[] getNaturalScaleBasedOnNote(String note) {

        String firstLetter = note.substring(0, 1).toUpperCase();
        String[] naturalScale = new String[7];
        int indexOfFirstStep = -1;
        for (int i = 0; i < naturalScale.length; i++) {
            if (Scale.naturalScale[i].equals(firstLetter)) {
                indexOfFirstStep = i;
                break;
            }
        }

        for (int i = 0; i < Scale.naturalScale.length; i++) {
            int indexInArray = indexOfFirstStep + i;
            if (indexInArray >= Scale.naturalScale.length) indexInArray = indexInArray - 7;
            else if (indexInArray < 0) indexInArray = indexInArray + 7;
            naturalScale[i] = Scale.naturalScale[indexInArray];

        }
        return naturalScale;
    }

    /**
     * Returns max_offset notes with the end excluded: offset 12 from index 60 gives indices 60 to
     * 71. A zero or negative offset gives an empty list.
     */
    public static ArrayList<SimpleNote> generateRange(SimpleNote first_note, int max_offset) {
        ArrayList<SimpleNote> range = new ArrayList<>();

        SimpleNote startingNote = first_note;
        int startInterval = MidiUtils.getMidiIndex(startingNote);
        int endingInterval = startInterval + max_offset;

        for (int i = startInterval; i < endingInterval; i++) {
            SimpleNote midiNote = MidiUtils.getSimpleNoteByIndex(i);
            range.add(midiNote);
        }

        return range;
    }

    /**
     * Unlike the offset overload, the + 1 includes the upper note. An upper note below the start
     * gives an empty list.
     */
    public static ArrayList<SimpleNote> generateRange(SimpleNote simpleNote, SimpleNote MaxNoteToTest) {
        ArrayList<SimpleNote> range = new ArrayList<>();

        SimpleNote startingNote = simpleNote;
        int startInterval = MidiUtils.getMidiIndex(startingNote);
        int endingInterval = MidiUtils.getMidiIndex(MaxNoteToTest) + 1;

        for (int i = startInterval; i < endingInterval; i++) {
            SimpleNote midiNote = MidiUtils.getSimpleNoteByIndex(i);
            range.add(midiNote);
        }

        return range;
    }


}
