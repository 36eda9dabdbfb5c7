/*
 * Static helpers for spelled note names: parsing names such as C#4 from strings, reducing any
 * spelling to its flat-list pitch name, swapping sharp and flat names, and comparing or measuring
 * the distance between two notes. normalizeNote(String) is the base for most other methods.
 * normalizeNote(INote) adds the octave shift for spellings that cross C, and getHighest,
 * getNaturalDifference and getSemitoneDifference rely on that shift when two notes share an octave
 * number.
 */
package com.landabex.dacapo.musicUtils;

import com.landabex.dacapo.Views.INote;

import java.util.ArrayList;
import java.util.List;

public class Note {

    /**
     * The octave must be a single trailing digit: "C#4.mp3" is stripped to "C#4" and read as C# in
     * octave 4, and longer inputs keep everything before the last character as the step.
     */
    public static SimpleNote convertFromStr(String note){
        String noteName = null;
        int octaveRoot;


        note = note.replace(".mp3","");
        note = note.trim();
        if (note.length() == 2) {
            noteName = note.substring(0, 1);
            octaveRoot = Integer.parseInt(note.substring(1, 2));
        } else if (note.length() == 3) {
            noteName = note.substring(0, 2);
            octaveRoot = Integer.parseInt(note.substring(2, 3));

        } else{
            noteName = note.substring(0, note.length()-1);
            octaveRoot = Integer.parseInt(note.substring(note.length()-1,note.length() ) );

        }
        return new SimpleNote(noteName,octaveRoot);
    }

    public static SimpleNote normalizeNote(INote note){
        int octave = note.getOctave();

        String step = Note.normalizeNote(note.getStep());
        // Only Cb and Cbb fall below C, and only B#, Bx and B## rise above B, so these are the
        // spellings whose octave number changes: Cb4 becomes B3.
        if(note.getStep().toLowerCase().equals("cb") || note.getStep().toLowerCase().equals("cbb")){
            octave--;
        }else if( note.getStep().toLowerCase().equals("b#") || note.getStep().toLowerCase().equals("bx") || note.getStep().toLowerCase().equals("b##")){
            octave++;
        }
        return new SimpleNote(step,octave);
    }



    /**
     * A sharp name is swapped for the name at the same index in the flat list, and a flat name for
     * the name at that index in the sharp list; single letters come back as given.
     */
    public static String getEnHarmonisk(String input){
        boolean natural = input.length() == 1;

        if ( input.length() >1 && (input.substring(1, 2).equals("b") || input.substring(1, 2).equals("#"))) {
            natural = false;
        }
        if(natural){
            return input;
        }


        int position = 0;
        List<String> fromScale = null;
        List<String> toScale = null;
        if( input.contains("#")){
            fromScale = ChromaticScale.chromaticSharpScale;
            toScale = ChromaticScale.chromaticFlatScale;

            position = fromScale.indexOf(input);
            return toScale.get(position);
        }else{
            fromScale = ChromaticScale.chromaticFlatScale;
            toScale = ChromaticScale.chromaticSharpScale;
            position = fromScale.indexOf(input);
            return toScale.get(position);
        }
    }

    /*
        Transform an input note to its position on the flat scale.
        Cb -> B , Eb -> Eb, B# -> C
     */
    public static String normalizeNote(String input){
        // A single letter is returned unchanged, so lowercase "c" stays lowercase. Only lowercase
        // b, # and x count; b and # move one place, x two: Cbb gives 0 - 2 = -2, wrapped to 10. Input must be
        // non-empty and the net shift within ±12.
        boolean valid = (input.length() ==1);
        if(valid){
            return input;
        }
        String natural = input.substring(0, 1).toUpperCase();

        //fetch start position
        List<String> uniformScale = ChromaticScale.chromaticFlatScale;
        int position = uniformScale.indexOf(natural);

        int sharpCount = 0;
        int flatCount = 0;
        for(int i = 1; i<input.length(); i++){
            if(input.substring(i, i+1).equals("b")){
                flatCount++;
            }
            if(input.substring(i, i+1).equals("#")){
                sharpCount++;
            }
            if(input.substring(i, i+1).equals("x")){
                sharpCount+=2;
            }
        }

        int summedLength = sharpCount-flatCount;
        position+=summedLength;

        if(position>=12){
            position-=12;
        }else if(position<0){
            position+=12;
        }

        String resultNote = uniformScale.get(position);
        if(flatCount==0){
            return resultNote;
        }else{
            return uniformScale.get(position - flatCount+flatCount);
        }
    }

    /**
     * Normalizes to a flat-list name first, so any spelling, including double accidentals, maps to
     * the sharp-list name at that index.
     */
    public static String getSharpNote(String note){
        note = normalizeNote(note);
        List<String> uniformScale = ChromaticScale.chromaticFlatScale;
        int index = uniformScale.indexOf(note);
        return ChromaticScale.chromaticSharpScale.get(index);

    }

    /**
     * Compares raw octave numbers first; only on a tie are both notes normalized, so a Cb or B#
     * that crosses the octave is still ordered correctly. The tie case returns a normalized copy,
     * not the argument, which is why callers also compare against the normalized n1.
     */
    public static SimpleNote getHighest(SimpleNote a, SimpleNote b){
        if(a.getOctave()> b.getOctave()){
            return a;
        }
        if(a.getOctave()< b.getOctave()){
            return b;
        }
        SimpleNote noteA = Note.normalizeNote(a);
        SimpleNote noteB = Note.normalizeNote(b);
        if(noteA.getOctave() != noteB.getOctave()){
            return noteA.getOctave() > noteB.getOctave() ? noteA : noteB;
        }

        ArrayList<SimpleNote> list = ChromaticScale.getChromaticScale(noteA.getOctave());

        if(list.indexOf(noteA) > list.indexOf(noteB))
        {
            return noteA;
        }else{
            return noteB;
        }
    }

    public static int getNaturalDifference(SimpleNote n1, SimpleNote n2){
        SimpleNote highest = getHighest(n1,n2);
        SimpleNote lowest = n1;
        // highest may be the normalized form of n1, so both forms are checked before n2 is taken
        // as the lower note.
        if(highest.equals(n1) || highest.equals(Note.normalizeNote(n1))){
            lowest = n2;
        }
        ArrayList<SimpleNote> range = ScaleGenerator.generateRange(lowest,highest);
        int difference = 0;
        // Counts each change of first letter between neighbours in the generated range, giving the
        // number of letter steps from lowest to highest.
        String lastNatural = range.get(0).getStep().substring(0, 1);
        for(int i = 0; i< range.size(); i++){
            SimpleNote current = range.get(i);
            String currNatural = current.getStep().substring(0, 1);
            if(!lastNatural.equals(currNatural)){
                difference++;
            }
            lastNatural = currNatural;
        }
        return difference;
    }

    protected static String getNatural(SimpleNote note){
        String result = note.getStep().substring(0, 1).toUpperCase();
        return result;
    }

    public static int getSemitoneDifference(SimpleNote n1, SimpleNote n2){
        SimpleNote highest = getHighest(n1,n2);
        SimpleNote lowest = n1;
        if(highest.equals(n1) || highest.equals(Note.normalizeNote(n1))){
            lowest = n2;
        }
        ArrayList<SimpleNote> chromaticScale = ScaleGenerator.generateRange(lowest, highest);

        // The distance is the gap between the two notes' positions in the same generated range, so
        // both must appear in it in the form used here.
        int lowestIndex = chromaticScale.indexOf(lowest);
        int highestIndex = chromaticScale.indexOf(highest);
        int difference = highestIndex- lowestIndex;


        return (difference);
    }
}
