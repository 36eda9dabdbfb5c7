/*
 * Builds octave-bearing notes for a chord from a root note and chord type, using the spelled names
 * from Chord.getChord and starting in the root's octave.
 */
package com.landabex.dacapo.musicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Chords {
    public static ArrayList<SimpleNote> getNotes(SimpleNote root, Chord type){
        ArrayList<SimpleNote> result = new ArrayList<SimpleNote>();
        List<String> noteSteps = Arrays.asList("C", "D", "E", "F", "G", "A", "B");

        ArrayList<String> chordLetters = type.getChord(root.getStep());
        int octaveCounter = root.getOctave();
        int lastBiggest =-1;
        // Only the first letter is compared: for letters G, B, D from octave 4 the indexes go 4,
        // 6, 1, and the drop to 1 puts D in octave 5.
        for(int i = 0; i< chordLetters.size(); i++){
            String letter = chordLetters.get(i);
            String justLetter = letter.substring(0,1);
            if(letter.length()>1){
                String signature = letter.substring(1, letter.length());
            }

            // moving down in letter order means the chord wrapped into the next octave
            if(lastBiggest!=-1 && lastBiggest>noteSteps.indexOf(justLetter)){
                octaveCounter++;
            }

            lastBiggest = noteSteps.indexOf(justLetter);
            SimpleNote n = new SimpleNote(letter,octaveCounter);
            result.add(n);
        }
        return result;
    }
}
