/*
 * An immutable note holding a normalized name, an octave and a duration in milliseconds.
 * getNotesFromList turns plain note names into notes, placing each one in octave 4 or 5 by
 * comparing it with the note before it.
 */
package com.BrideLix.ChordProgPro.audio;

import com.landabex.dacapo.musicUtils.ChromaticScale;
import com.BrideLix.ChordProgPro.musicUtils.Note;

import java.util.ArrayList;

public class SimpleNote {
    private final String note;
    private final int durationMillis;
    private final int octave;

    public SimpleNote(String note,int octave, int durationMs){
        this.note= Note.normalizeNote(note);
        this.durationMillis =durationMs;
        this.octave=octave;
    }

    public String getNote() {
        return note;
    }

    public int getOctave() {
        return octave;
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    /**
     * The first note is octave 4. Each later note goes to octave 5 when isHigherPitch says the
     * previous note sits above it. Once a note is octave 5, the next comparison sees 5 > 4, so
     * every following note is also octave 5.
     */
    public static ArrayList<SimpleNote> getNotesFromList(ArrayList<String> noteList, int durationMillis) {
        ArrayList<SimpleNote> simpleNotes = new ArrayList<>();
        for (int i = 0; i < noteList.size(); i++) {
            String toCreateNote = noteList.get(i);
            SimpleNote complete;
            if (i==0){complete=new SimpleNote(toCreateNote, 4, durationMillis);}
            else{
                // The octave-4 note built here is only a probe for the comparison; the stored note
                // is rebuilt with the chosen octave.
                int octave = isHigherPitch(simpleNotes.get(i - 1), new SimpleNote(toCreateNote, 4, durationMillis)) ? 5 : 4;
                complete= new SimpleNote(toCreateNote,octave,durationMillis);
            }
            simpleNotes.add(complete);
        }
        return simpleNotes;
    }

    /**
     * True when last has the greater octave, or when its name sits later in the flat chromatic
     * scale list than current's.
     */
    public static boolean isHigherPitch(SimpleNote last, SimpleNote current){
        int lastIndex=ChromaticScale.chromaticFlatScale.indexOf(Note.normalizeNote(last.getNote()));
        int currentIndex=ChromaticScale.chromaticFlatScale.indexOf(Note.normalizeNote(current.getNote()));
            return last.octave > current.octave || lastIndex > currentIndex;
    }

}
