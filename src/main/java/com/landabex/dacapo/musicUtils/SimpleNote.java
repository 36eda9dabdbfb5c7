/*
 * Represents a pitch as a step string plus an octave number. compare and compareTo order notes by
 * MidiUtils.getMidiIndex, while equals compares the step text and the octave. As a result, two
 * spellings that share a MIDI index compare as 0 without being equal.
 */
package com.landabex.dacapo.musicUtils;

import androidx.annotation.NonNull;

import com.landabex.dacapo.Views.INote;

import java.util.Comparator;

public class SimpleNote implements INote, Comparator<SimpleNote>, Comparable<SimpleNote> {
    private String step;
    private int octave;

    public SimpleNote(String step, int octave) {
        this.step = step;
        this.octave = octave;
    }
    public int getOctave() {
        return this.octave;
    }

    public String getStep() {
        return this.step;
    }

    /**
     * Step then octave with no separator: step C# and octave 4 give C#4.
     */
    public String toString() {
        return this.step + this.octave;
    }

    @Override
    public int compare(SimpleNote note1, SimpleNote note2) {
        int midiIndex1 = MidiUtils.getMidiIndex(note1);
        int midiIndex2 = MidiUtils.getMidiIndex(note2);
        if (midiIndex1 > midiIndex2) return 1;
        else if (midiIndex1 < midiIndex2) return -1;
        else return 0;

    }
    @Override
    public boolean equals(Object obj) {
        // A null or non-SimpleNote argument makes the cast or the getStep call throw instead of
        // returning false.
        return  (this.step.equals(((SimpleNote)obj).getStep())) && (this.octave == ((SimpleNote)obj).getOctave());
    }

    @Override
    public int compareTo(@NonNull SimpleNote anotherNote) {
        int midiIndex1 = MidiUtils.getMidiIndex(this);
        int midiIndex2 = MidiUtils.getMidiIndex(anotherNote);
        if (midiIndex1 > midiIndex2) return 1;
        else if (midiIndex1 < midiIndex2) return -1;
        else return 0;
    }
}
