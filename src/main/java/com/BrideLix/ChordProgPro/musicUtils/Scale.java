/*
 * Derives the note names of a scale from a key and a Mode by adding fixed semitone offsets to the
 * key's position in a chromatic list, wrapping past the twelfth entry. The key-signature arrays
 * decide, through isSharpScale, whether getScale spells from the sharp or the flat chromatic list,
 * while getNormalizedScale always spells from the flat list. Each public scale method picks an
 * offset pattern from the mode, walks it from the key's index, and returns null for a mode with no
 * pattern. All state is static arrays, and other classes in the package read some of them, such as
 * naturalScale in ScaleGenerator.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import com.landabex.dacapo.musicUtils.ChromaticScale;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Scale {

    /**
     * naturalMinor and minor map to the same offset pattern in both scale methods, and
     * harmonicMinor matches no branch there, so those methods return null for it.
     */
    public enum Mode {
        major,
        naturalMinor,
         melodicMinor,
         harmonicMinor,
         minor
    }

    /**
     * Offsets are semitones above the key, and seven entries give a seven-note scale.
     */
    static int[] majorPattern =         new int[]{0,2,4,5,7,9,11};
    static int[] minorPattern=          new int[]{0,2,3,5,7,8,10};
    static int[] harmonicMinor =        new int[]{0,2,3,5,8,9,11};
    /**
     * Rises to the octave (12) and falls back to 0. Offsets that pass the end of the chromatic
     * list wrap around in getScale.
     */
    static int[] melodicMinor =         new int[]{0,2,3,5,7,9,11,12,10,8,7,5,3,2,0};
    static int[] melodicMinorAccending =new int[]{0,2,3,5,7,9,11};
    static int[] melodicMinorDescending=new int[]{0,2,3,5,7,8,10};






    /**
     * Keys in these lists drive the sharp or flat choice: a key in a sharp list spells from the
     * sharp chromatic list, and a key in a flat list spells from the flat one.
     */
    static String[] flatMinorScales = new String[]{"D","G","C","F","Bb","Eb","Ab"};
    static String[] flatMajorScales = new String[]{"F","Bb","Eb","Ab","Db","Gb"};
    static String[] sharpMinorScales = new String[]{"A","E","B","F#","C#","G#","D#"};
    static String[] sharpMajorScales = new String[]{"C","G","D","A","E","B","F#"};
    /**
     * Letter names in order, which ScaleGenerator rotates to start from any root letter.
     */
    static String[] naturalScale = new String[]{"C","D","E","F","G","A","B"};

    /**
     * Arrays.asList gives a fixed-size view backed by the static array, so calling set on the
     * returned list changes the array that every scale lookup reads.
     */
    public static List<String> getFlatMinorScales() {return Arrays.asList(flatMinorScales);}
    public static List<String> getSharpMinorScales(){return Arrays.asList(sharpMinorScales);}
    public static List<String> getFlatMajorScales() { return Arrays.asList(flatMajorScales);}
    public static List<String> getSharpMajorScales(){return Arrays.asList(sharpMajorScales);}


    /**
     * Only major and minor are checked, and the key is compared exactly as given apart from the
     * case-insensitive c and a tests. A key found in neither list of its mode throws
     * ScaleNotSupportedException.
     */
    public static boolean IsSharpScale(String key, Mode mode) throws ScaleNotSupportedException {
        switch (mode){
            case  major:
                if (getSharpMajorScales().indexOf(key) != -1 || key.toLowerCase().equals("c")){
                    return true;
                }
                else if (getFlatMajorScales().indexOf(key) != -1){
                   return false;
                }
                throw new ScaleNotSupportedException(key);
            case minor:
                if (getSharpMinorScales().indexOf(key) != -1|| key.toLowerCase().equals("a")){
                    return true;
                }else if (getFlatMinorScales().indexOf(key) != -1){
                    return false;
                }
                throw new ScaleNotSupportedException(key);

        }
        // Reached only for modes other than major and minor.
        return false;
    }

    /**
     * The sharp list is compared with the key's sharp spelling and the flat list with the
     * normalized key. When neither matches, it defaults to true, so unknown keys spell with
     * sharps. Every mode other than major goes through the minor lists.
     */
    public static boolean isSharpScale(String key, Mode mode){
        key = Note.normalizeNote(key);
        String sharp_key = Note.getSharpNote(key);
        if (mode.equals(Mode.major)){
            for (int i=0; i < Scale.sharpMajorScales.length; i++){
                if (Scale.sharpMajorScales[i].equals(sharp_key)){
                    return true;
                }
            }
            for (int i=0; i < Scale.flatMajorScales.length; i++){
                if (Scale.flatMajorScales[i].equals(key)){
                    return false;
                }
            }
        }else {
            for (int i = 0; i < Scale.sharpMinorScales.length; i++) {
                if (Scale.sharpMinorScales[i].equals(sharp_key)) {
                    return true;
                }
            }
            for (int i = 0; i < Scale.flatMinorScales.length; i++) {
                if (Scale.flatMinorScales[i].equals(key)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The sharp or flat choice sets both the chromatic list and the spelling of the key, so the
     * key is looked up in the list it was spelled for. melodicMinor yields fifteen notes, one per
     * offset, while major, naturalMinor and minor yield seven.
     */
    public static ArrayList<String> getScale(String key, Mode mode){
        ArrayList<String> tmp;
        if (isSharpScale(key,mode) ){
            tmp = ChromaticScale.chromaticSharpScale;
            key = Note.getSharpNote(Note.normalizeNote(key));

        } else
            {
                tmp = ChromaticScale.chromaticFlatScale;
                key = Note.normalizeNote(key);
            }




        int[] modeInt =null;
        if (mode.equals(Mode.major)){
            modeInt = Scale.majorPattern;
        }else if (mode.equals(Mode.naturalMinor)){
            modeInt =minorPattern;
        }else if (mode.equals(Mode.melodicMinor)){
            modeInt = melodicMinor;
        }else if (mode.equals(Mode.minor)){
            modeInt =minorPattern;
        }

        // harmonicMinor ends here with null.
        if (modeInt==null){
            return null;
        }

        return getScale(modeInt,key,tmp);
    }
    /**
     * Unlike getScale, spelling is fixed to the flat chromatic list, and the key's first letter is
     * capitalised after normalizing, before the indexOf lookup. The result carries flat names
     * whatever the key, and ScaleGenerator respells them.
     */
    public static ArrayList<String> getNormalizedScale(String key, Mode mode){
        ArrayList<String> chromatic;
        String ckey;

            chromatic = ChromaticScale.chromaticFlatScale;
            ckey = MyUtils.CapFirstLetter(Note.normalizeNote(key));


        int[] modeInt =null;
        if (mode.equals(Mode.major)){
            modeInt = Scale.majorPattern;
        }else if (mode.equals(Mode.naturalMinor)){
            modeInt =minorPattern;
        }else if (mode.equals(Mode.melodicMinor)){
            modeInt = melodicMinor;
        }else if (mode.equals(Mode.minor)){
            modeInt =minorPattern;
        }

        if (modeInt==null){
            return null;
        }

        ArrayList<String> notes= new ArrayList<String>();
        int indexOfKey = chromatic.indexOf(ckey);
        for (int i=0; i < modeInt.length;i++){
            int indexOfCurrentNote = modeInt[i] + indexOfKey;

            // The wrap assumes twelve pitch classes.
            // For example, key index 9 plus offset 7 gives 16, which becomes 4.
            if (indexOfCurrentNote > 11){
                indexOfCurrentNote = indexOfCurrentNote - 12;
            }
            notes.add(i,chromatic.get(indexOfCurrentNote));

        }
        return notes;
    }
    /**
     * Adds each offset to the key's index and subtracts 12 once when the sum passes 11, so with
     * the key at index 5, offset 9 gives 14, which selects index 2. The patterns here never exceed
     * 12, so sums up to 23 fold back into 0 to 11. add(i, ...) at the current size appends in
     * pattern order.
     */
    static ArrayList<String> getScale(int[] pattern,String key, ArrayList<String> chromatic ){
        ArrayList<String> notes=new ArrayList<String>();
        int indexOfKey = chromatic.indexOf(key);
        for (int i=0; i < pattern.length;i++){
            int indexOfCurrentNote = pattern[i] + indexOfKey;

            if (indexOfCurrentNote > 11){
                indexOfCurrentNote = indexOfCurrentNote - 12;
            }
            notes.add(i,chromatic.get(indexOfCurrentNote));

        }
        return notes;
    }
}
