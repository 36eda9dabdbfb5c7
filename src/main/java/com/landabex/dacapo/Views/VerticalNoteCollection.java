/*
 * Collects the notes stacked in one vertical chord and counts how many carry an accidental. Each
 * accidental gets a column offset of 0 or 1 from the note's position in the list, so insertion
 * order decides the layout.
 */
package com.landabex.dacapo.Views;

import java.util.ArrayList;

public class VerticalNoteCollection {

    private ArrayList<StaffNote> notes;
    private int accidentalCount =0;
    /**
     * -1 means not found; reset at the start of every lookup.
     */
    private int currentAccientalsInCollection = -1;

    public VerticalNoteCollection() {
        notes = new ArrayList<>();
    }

    public ArrayList<StaffNote> getnotes() {
        return notes;
    }

    public void addNote(StaffNote note) {
       notes.add(note);
       // Only NONE is excluded, so NATURAL counts as an accidental.
       if (!StaffNote.Accidental.NONE.equals(note.getPitchModifier())){
            accidentalCount++;
       }

    }

    /**
     * Taken from the note's index in the collection, so every redraw gives the same columns.
     * Indexes 0, 2, 4 and 8 return 0; all others return 1.
     */
    public int getAccidentalPosition(StaffNote staffNote) {
        currentAccientalsInCollection = -1;
        for (int i = 0; i < notes.size(); i++) {
            StaffNote candidate = notes.get(i);
            // A match needs equal step and octave plus the same accidental; the first match wins,
            // so duplicates share the earliest index.
            if (staffNote.equals(candidate) && staffNote.getPitchModifier() == candidate.getPitchModifier()) {
                currentAccientalsInCollection = i;
                break;
            }
        }

       // A note not found (-1) falls to the default and gets 1, as does index 6, for example.
       switch (currentAccientalsInCollection){
           case 0:
              return 0;
           case 2:
               return 0;
           case 4:
               return 0;
           case 8:
               return 0;
           default:
               return 1;
       }


    }

    public int getSize() {
        if (notes == null){
            return 0;
        }
        return notes.size();
    }

    public int getAccidentalCount() {
       return accidentalCount;
    }
}
