/*
 * Pairs a root note with a chord type and computes the chord's notes once, at construction,
 * through Chords.getNotes. Each instance takes the next number from a static counter as its id.
 * equals and getIndex match on root note and chord type, while hashCode uses only the root's step
 * and octave.
 */
package com.landabex.dacapo.musicUtils;

import java.util.ArrayList;

public class MyChord{
    private int id = 0;
    public SimpleNote baseNote;
    public Chord chord;
    ArrayList<SimpleNote> notesInChord;
    static private int count = 0;

    public MyChord(SimpleNote baseNote, Chord chord){
        this.baseNote = baseNote;
        this.chord = chord;
        notesInChord = Chords.getNotes(baseNote,chord);
        id = count;
        count++;
    }

    public ArrayList<SimpleNote> getNotes(){
        return notesInChord;
    }
    @Override
    public boolean equals(Object obj) {
        MyChord other = (MyChord) obj;
        if(!other.chord.equals(chord)){
            return false;
        }

        if(!other.baseNote.equals(baseNote)){
            return false;
        }

        return true;
    }
    @Override
    public int hashCode() {
        return baseNote.getStep().hashCode() + baseNote.getOctave();
    }

    /**
     * Scans the list in order and returns the first index whose root and chord type match, or -1.
     */
    public static int getIndex(ArrayList<MyChord> listToSearch, MyChord myChord){
        for(int i = 0; i< listToSearch.size(); i++){
            MyChord item = listToSearch.get(i);
            if(item.baseNote.equals(myChord.baseNote)&& item.chord.equals(myChord.chord)){
                return i;
            }
        }
        return -1;
    }
}
