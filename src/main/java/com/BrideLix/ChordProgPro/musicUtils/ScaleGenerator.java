/*
 * Respells a scale so that each degree takes the next letter name, with whatever accidental gives
 * the right pitch. It pairs the seven rotated letters from getNaturalScaleBasedOnNote with the
 * flat-spelled pitches from Scale.getNormalizedScale degree by degree, and keeps the spelling
 * whose normalized form matches.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import java.util.ArrayList;

public class ScaleGenerator {


    /**
     * Only seven degrees are produced, so melodicMinor contributes just its first seven notes. The
     * candidates are tried in the order natural, flat, sharp, double flat, double sharp, and the
     * first match wins. A degree matching none is added as null, which keeps the list aligned with
     * the letters.
     */
    public static ArrayList<String> getScaleWithCorrectSigns(String key, Scale.Mode mode){
        String[] naturalsScale = getNaturalScaleBasedOnNote(key);
        //returns normalized scale with only flats. hence no correct signs yet
        ArrayList<String> tmpScale = Scale.getNormalizedScale(key,mode);
        ArrayList<String> finalScale = new ArrayList<String>();

        for (int i=0; i < naturalsScale.length; i++){
            String correctNote;
            String n = naturalsScale[i];
            String tmpNote = tmpScale.get(i);
            // Each candidate is normalized so that it compares in the same form as the
            // flat-spelled pitch.
            String tmpNoteWithFlat = Note.normalizeNote(n + "b");
            String tmpNoteWithDoubleFlat =Note.normalizeNote(n + "bb");
            String tmpNoteWithSharp =Note.normalizeNote(n+"#");
            String tmpNoteWithDoubleSharp =Note.normalizeNote(n + "##");

            boolean  isCorrect = n.equals(tmpNote);
            if (isCorrect){
                correctNote = n;
            }else{
                if (tmpNoteWithFlat.equals(tmpNote))
                    correctNote =n + "b";
                else if (tmpNoteWithSharp.equals(tmpNote))
                    correctNote=n+"#";
                else if (tmpNoteWithDoubleFlat.equals(tmpNote))
                    correctNote = n+"bb";
                else if (tmpNoteWithDoubleSharp.equals(tmpNote))
                    correctNote = n + "##";
                else
                    correctNote=null;
            }
            finalScale.add(correctNote);
        }

        return finalScale;
    }

    //The scale starts at the natural note named by the first letter of the parameter
    public static String[] getNaturalScaleBasedOnNote(String note){
        String[] rotatedNaturalscale = new String[7];
        int indexOfRoot = -1;
        // Only the first character, upper-cased, is matched, so "g#" and "Gb" both root at G.
        for (int i=0; i < rotatedNaturalscale.length; i++){
            boolean correctNaturalNote = Scale.naturalScale[i].equals(note.substring(0,1).toUpperCase());
            if (correctNaturalNote){
                indexOfRoot=i;
                break;
            }
        }

        int i;
        // From G at index 4, i=3 gives 7, which folds to 0 for C, so the result is G A B C D E F.
        // If no letter matched, the root stays -1, the +7 branch turns the first index into 6, and
        // the result starts at B.
        for (i = 0; i < Scale.naturalScale.length; i++){
            int indexOfCurrentNote = indexOfRoot + i;
            if (indexOfCurrentNote  >= Scale.naturalScale.length){
                indexOfCurrentNote=indexOfCurrentNote - 7;
            }else if (indexOfCurrentNote < 0){
                indexOfCurrentNote = indexOfCurrentNote + 7;
            }
            rotatedNaturalscale[i] = Scale.naturalScale[indexOfCurrentNote];
        }

        return rotatedNaturalscale;
    }
}
