/*
 * Represents a note as a scale degree plus an octave offset, and resolves it against a base note
 * and a table of semitones per degree into an absolute note. getArray builds these from signed or
 * extended degree numbers, and compareTo orders them by octave, then by degree.
 */
package com.landabex.dacapo.musicUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class RelativeNote  implements Comparable<RelativeNote>{
    int relativeStep;
    int relativeOctave = 0;
    Duration duration;
    private static ArrayList<SimpleNote> range = null;
    public RelativeNote(int step){
        relativeStep = step;
        duration = new Duration(Duration.DurationType.quarter);
    }

    public RelativeNote(int step, int octave){
        relativeStep = step;
        relativeOctave = octave;
        duration = new Duration(Duration.DurationType.quarter);
    }

    public int getRelativeOctave() {
        return relativeOctave;
    }

    public int getStep() {
        return relativeStep;
    }

    @Override
    public String toString() {
        return relativeStep + "_" + relativeOctave;
    }

    /**
     * Negative values drop one octave, and degrees above 7 fold by 7: 9 gives degree 2 in octave
     * 1, and -3 gives degree 3 in octave -1.
     */
    public static RelativeNote[] getArray(int[] raw){
        RelativeNote[] result = new RelativeNote[raw.length];

        for(int i = 0; i<raw.length; i++){

            int r = raw[i];
            int octave = 0;
            if(r<0){

                 r*=-1;
                 octave =-1;

            }
            if(r>7){
                while(r>7){

                    octave++;
                    r-=7;
                }
            }

            result[i] = new RelativeNote(r,octave);
        }
        return result;
    }

    /**
     * The degree indexes majorScale_Semitones from 1, so it must lie between 1 and the table's
     * length. With base C4 (60), offsets 0,2,4,5,7,9,11 and degree 3 in octave 1, the index is 60
     * + 4 + 12 = 76, which MidiUtils spells E5; the result always uses flat names.
     */
    public static SimpleNote getNoteFromRelativeNote(RelativeNote relativeNote, SimpleNote base, int[] majorScale_Semitones){
        if(range ==null){
            range = ScaleGenerator.generateRange(new SimpleNote("C",2),new SimpleNote("C",7));
        }
        int index = MidiUtils.getMidiIndex(base);
        int semitonesIndex = majorScale_Semitones[relativeNote.getStep()-1];
        if(relativeNote.getRelativeOctave() != 0){
            semitonesIndex+= (relativeNote.getRelativeOctave())*12;
        }
        index+=semitonesIndex;
        return MidiUtils.getSimpleNoteByIndex(index);
    }

    @Override
    public boolean equals(Object obj) {
        boolean octaveMatch = ((RelativeNote)obj).relativeOctave == relativeOctave;
        if(! (((RelativeNote)obj).relativeStep == relativeStep)){
            return false;
        }
        return octaveMatch;
    }

    @Override
    public int compareTo(@NonNull RelativeNote o) {
        if(o.getRelativeOctave() < relativeOctave){
            return 1;
        }else if(o.getRelativeOctave() > relativeOctave){
            return -1;
        }else if(o.getRelativeOctave() == relativeOctave){
            if(o.getStep()<relativeStep){
                return 1;
            }else if(o.getStep()>relativeStep){
                return -1;
            }
        }
        return 0;
    }
}
