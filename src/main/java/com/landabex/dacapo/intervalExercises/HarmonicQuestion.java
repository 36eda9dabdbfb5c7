/*
 * Pairs a start note with a harmonic structure of generic type and an interval type, and turns
 * them into concrete SimpleNote lists. getNotes handles a Chord by delegating to Chords.getNotes
 * and an Intervals.Interval by computing a second note upward, and it never reads the stored type.
 * The static getNotesFromInterval does use the type, computing downward for DESCENDING and
 * ordering the two notes to match. All three fields are final and set only in the constructor.
 */
package com.landabex.dacapo.intervalExercises;

import com.landabex.dacapo.Views.INote;
import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.Chords;
import com.landabex.dacapo.musicUtils.Intervals;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

 public class HarmonicQuestion<T>{

    private final INote startNote;
    private final T harmonicStructure;
    private final CollectionGuessingLevelParams.IntervalType noteCollectionType;

    /**
     * No argument is checked; a null startNote fails later, in toString or getNotes.
     */
    public HarmonicQuestion(T harmonicStructure, CollectionGuessingLevelParams.IntervalType type, INote startNote){
        this.harmonicStructure = harmonicStructure;
        this.noteCollectionType = type;
        this.startNote = startNote;
    }

    public INote getStartNote() {
        return startNote;
    }

    public T getHarmonicStructure() {
        return harmonicStructure;
    }

    public CollectionGuessingLevelParams.IntervalType getType() {
        return noteCollectionType;
    }

    @Override
    public String toString() {
        return startNote.toString()+harmonicStructure.toString()+"  "+harmonicStructure.toString();
    }

    /**
     * Lists the start note first and the note above it second, whatever the type. Returns null for
     * any other T.
     */
    public ArrayList<SimpleNote> getNotes(){
        if(getHarmonicStructure() instanceof Chord){
            Chord chord = (Chord) getHarmonicStructure();
            // The start note is rebuilt as a SimpleNote from its step and octave because it is
            // held only as an INote. Chords.getNotes alone decides the order of the chord's notes.
            return Chords.getNotes(new SimpleNote(startNote.getStep(), startNote.getOctave()), chord);
        }
        else if(getHarmonicStructure() instanceof Intervals.Interval){
            Intervals.Interval interval = (Intervals.Interval) getHarmonicStructure();
            // Every type is computed upward, as the player builds it; a descending question plays
            // this pair in reverse, so the upper note is heard first.
            Intervals.Direction direction = Intervals.Direction.ASCENDING;
            ArrayList<SimpleNote> notes = new ArrayList<>();
            SimpleNote additionalNote = Intervals.getNote(new SimpleNote(startNote.getStep(), startNote.getOctave()), interval, direction);
            notes.add(new SimpleNote(startNote.getStep(), startNote.getOctave()));
            notes.add(additionalNote);
            return notes;
        }

        return null;
    }

    /**
     * Only DESCENDING switches the direction; ASCENDING, HARMONIC and any other type compute
     * upward. With DESCENDING the computed note comes first and the start note second, otherwise
     * the start note leads. A null type throws NullPointerException at the equals call.
     */
    public static ArrayList<SimpleNote> getNotesFromInterval(Intervals.Interval harmonicStructure, CollectionGuessingLevelParams.IntervalType type, SimpleNote startingNote){
        Intervals.Direction direction = Intervals.Direction.ASCENDING;
        ArrayList<SimpleNote> notes = new ArrayList<>();
        if(type.equals(CollectionGuessingLevelParams.IntervalType.DESCENDING))
            direction = Intervals.Direction.DECENDING;
        SimpleNote additionalNote = Intervals.getNote(new SimpleNote(startingNote.getStep(), startingNote.getOctave()), harmonicStructure, direction);
        if(Intervals.Direction.DECENDING.equals(direction)){
            notes.add(additionalNote);
            notes.add(new SimpleNote(startingNote.getStep(), startingNote.getOctave()));
        }
        else{
            notes.add(new SimpleNote(startingNote.getStep(), startingNote.getOctave()));
            notes.add(additionalNote);
        }
        return notes;
    }
}
