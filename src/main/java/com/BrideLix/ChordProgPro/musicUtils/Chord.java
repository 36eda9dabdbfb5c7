/*
 * Parses chord text such as "am7/g" in a given key into a root, a ChordType and an inversion, and
 * derives note spellings, display labels, transpositions and secondary-dominant marks from them.
 * The constructor normalizes the text, runs the static parsers getBaseNote, getChordType and
 * GetChordInversion over it, and then attaches three alternative views, which together with the
 * chord itself make up possibleTypes. currentChordType picks which of the four views supplies the
 * IChordType display strings, and setChordMode and changeChordType switch it while keeping
 * currentChordMode in step. Transposition never edits a chord: both transpose methods assemble new
 * chord text and construct a fresh Chord. getNotesInChord combines the semitone table and the
 * scale-degree table for the parsed type.
 */
package com.BrideLix.ChordProgPro.musicUtils;

import com.landabex.dacapo.musicUtils.ChromaticScale;
import android.content.Context;
import android.util.Log;

import com.BrideLix.ChordProgPro.musicUtils.Scale.Mode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.BrideLix.ChordProgPro.utils.MyUtils.CapFirstLetter;

public class Chord implements IChordType, Comparable<Chord> {
    /**
     * Alternative views of this chord, built in the constructor from this instance; together with
     * the chord itself they are the four entries of possibleTypes.
     */
    private final IChordType chordNumberType;
    private final IChordType diatonicFunction;
    public final IChordType romanNumeral;
    /**
     * Holds the views in the order this, roman numeral, number, diatonic function. changeChordType
     * cycles by list position and maps each position to a ChordMode, so this order must stay
     * aligned with the array there.
     */
    ArrayList<IChordType> possibleTypes = new ArrayList<IChordType>();
    /**
     * The view whose IChordType strings are shown. It starts as this chord, and setChordMode and
     * changeChordType replace it.
     */
    public IChordType currentChordType;
    public ChordType chordType;
    int index;
    /**
     * 0 for root position, otherwise 1 to 3 as derived by GetChordInversion from the slash bass.
     */
    int inversion = 0;
    Integer indexId = 0;
    /**
     * Null until it is set; getChordMode turns null into absolute on first read.
     */
    ChordMode currentChordMode;
    private boolean isSecondaryDominant = false;
    /**
     * Capitalized root such as C, F# or Bb, taken from chordString by getBaseNote.
     */
    String baseNote;
    /**
     * Lowercased chord text with sharp written as # and flat as b, so "Csharpm7" is stored as
     * "c#m7". equals, getChordType and the inversion parsing all read this normalized form.
     */
    String chordString;
    Scale.Mode scaleMode = Scale.Mode.major;
    String scaleTonic;
    /**
     * Result of Scale.IsSharpScale for the key, computed once in the constructor.
     */
    boolean isSharpScale = false;
    public static String[] supportedMinorScales = {"A", "E", "B", "F#", "C#",
            "G#", "D", "G", "C", "F", "Bb", "Eb", "Ab", "Db"};

    /**
     * toString yields the suffix written after the root. transpose appends it to a new root and
     * getChordType parses it back: aug7 prints 7+5, the constructor rewrites that to 7#5, and
     * getChordType reads it as aug7 again.
     */
    public enum ChordType {
        major {
            @Override
            public String toString() {
                return "";
            }
        },
        minor {
            @Override
            public String toString() {
                return "m";
            }
        },

        dim {
            @Override
            public String toString() {
                return "dim";
            }
        },
        dim7 {
            @Override
            public String toString() {
                return "dim7";
            }
        },
        aug {
            @Override
            public String toString() {
                return "aug";
            }
        },
        sus {
            @Override
            public String toString() {
                return "sus";
            }
        },
        sus4 {
            @Override
            public String toString() {
                return "sus4";
            }
        },
        aug7 {
            @Override
            public String toString() {
                return "7+5";
            }
        },
        add9 {
            @Override
            public String toString() {
                return "add9";
            }
        },
        minorminor7 {
            @Override
            public String toString() {
                return "m7";
            }
        },
        majorminor7 {
            @Override
            public String toString() {
                return "7";
            }
        },
        majorChordMaj7 {
            @Override
            public String toString() {
                return "maj7";
            }
        },
        minorChord7b5 {
            @Override
            public String toString() {
                return "m7-5";
            }
        }, minorChord7b9 {
            @Override
            public String toString() {
                return "m7-9";
            }
        }, majorChord7b9 {
            @Override
            public String toString() {
                return "7-9";
            }
        }, majorChord9 {
            @Override
            public String toString() {
                return "9";
            }
        },
        minorChordSixth {
            @Override
            public String toString() {
                return "m6";
            }
        }, majorChord7sharp11 {
            @Override
            public String toString() {
                return "7+11";
            }
        }, majorChord7sharp9 {
            @Override
            public String toString() {
                return "7+9";
            }
        }, chord9sus4 {
            @Override
            public String toString() {
                return "9sus4";
            }
        }, minorChordMaj7 {
            @Override
            public String toString() {
                return "mmaj7";
            }
        }, majorChordMaj79 {
            @Override
            public String toString() {
                return "maj79";
            }
        },
        minorChord11 {
            @Override
            public String toString() {
                return "m11";
            }
        }, majorChord13sharp11 {
            @Override
            public String toString() {
                return "13+11";
            }
        }, chord7Sus4 {
            @Override
            public String toString() {
                return "7sus4";
            }
        }, majorChord7b5 {
            @Override
            public String toString() {
                return "7-5";
            }
        }, majorChordSixth {
            @Override
            public String toString() {
                return "6";
            }
        };

    }

    /**
     * Display modes. setChordMode maps absolute to this chord and number, diatonic and
     * romanNumerals to the matching views.
     */
    public enum ChordMode {
        diatonic, romanNumerals, absolute, number
    }

    /**
     * The context is not used; the copy comes from clone().
     */
    public Chord clone(Context context) throws CloneNotSupportedException {
        return clone();
    }

    /**
     * Builds a fresh Chord from the normalized chord string and key, so root, type and inversion
     * are parsed again. It then copies index, indexId and the display mode, and copying the mode
     * also restores the current view through setChordMode.
     */
    @Override
    public Chord clone() throws CloneNotSupportedException {
        Chord chord = new Chord(chordString, scaleMode, scaleTonic);
        chord.setIndex(getIndex());
        chord.setIndexId(getIndexId());
        chord.setChordMode(this.getChordMode());
        return chord;
    }

    public String getScaleTonic() {
        return scaleTonic;
    }

    /**
     * Returns eight single-entry lists of note names in a fixed order; each call builds new lists.
     */
    public ArrayList<List<String>> minorSharpLists() {
        ArrayList<List<String>> lists = new ArrayList<List<String>>();
        lists.add(0, Arrays.asList("a"));
        lists.add(1, Arrays.asList("e"));
        lists.add(2, Arrays.asList("b"));
        lists.add(3, Arrays.asList("F#"));
        lists.add(4, Arrays.asList("C#"));
        lists.add(5, Arrays.asList("G#"));
        lists.add(6, Arrays.asList("A#"));
        lists.add(7, Arrays.asList("E#"));
        return lists;
    }

    /**
     * True for minor triads and for the m7-5, m6, mmaj7, m11 and m7-9 types; minorminor7 and the
     * dim types return false here.
     */
    public boolean getIsMinorChord() {
        return this.chordType.equals(ChordType.minor)
                || chordType.equals(ChordType.minorChord7b5)
                || this.chordType.equals(ChordType.minorChordSixth)
                || this.chordType.equals(ChordType.minorChordMaj7)
                || this.chordType.equals(ChordType.minorChord11)
                || this.chordType.equals(ChordType.minorChord7b9);
    }

    @Override
    public String toString() {
        return this.getChordString();
    }

    /**
     * True for the major triad and the dominant, maj7, ninth and sixth types listed. dim, aug, sus
     * and add9 types return false, so the instance transpose builds a minor scale for their slash
     * bass.
     */
    public boolean getIsMajorChord() {
        return this.chordType.equals(ChordType.major)
                || this.chordType.equals(ChordType.majorChord7b9)
                || this.chordType.equals(ChordType.majorChord7sharp9)
                || this.chordType.equals(ChordType.majorminor7)
                || this.chordType.equals(ChordType.majorChord7b5)
                || this.chordType.equals(ChordType.majorChord7b9)
                || this.chordType.equals(ChordType.majorChord7sharp11)
                || this.chordType.equals(ChordType.majorChord9)
                || this.chordType.equals(ChordType.majorChord13sharp11)
                || this.chordType.equals(ChordType.majorChordMaj7)
                || this.chordType.equals(ChordType.majorChordMaj79)
                || this.chordType.equals(ChordType.majorChordSixth);
    }

    /**
     * The parsing order matters. chordString is normalized first because getBaseNote, getChordType
     * and GetChordInversion all read it. The three view objects are created last, so they receive
     * this with those fields already set.
     */
    public Chord(String chordString, Mode scaleMode, String scaleTonic) {
        this.chordString = chordString.toLowerCase().replace("sharp", "+")
                .replace("flat", "b").replace("+", "#");
        this.scaleMode = scaleMode;
        this.scaleTonic = scaleTonic.toLowerCase();
        // Capitalizes only the first character of the tonic, so "f#" becomes "F#"; an empty tonic
        // makes substring throw.
        this.scaleTonic = this.scaleTonic.substring(0, 1).toUpperCase()
                + this.scaleTonic.substring(1, this.scaleTonic.length());
        this.baseNote = getBaseNote(this.chordString);
        chordType = getChordType(this.chordString);
        inversion = GetChordInversion(this);
        // A key that Scale cannot handle is only logged, and construction continues with
        // isSharpScale still false.
        try {
            isSharpScale = Scale.IsSharpScale(this.scaleTonic, this.scaleMode);
        } catch (ScaleNotSupportedException e) {
            e.printStackTrace();
        }
        // Assign rest
        chordNumberType = new ChordNumber(this);
        romanNumeral = new RomanNumeral(this);
        diatonicFunction = new DiatonicFunction(this);
        possibleTypes.add(this);
        possibleTypes.add(romanNumeral);
        possibleTypes.add(chordNumberType);
        possibleTypes.add(diatonicFunction);
        // Starts in the absolute view, matching position 0 of possibleTypes.
        currentChordType = this;
    }

    /**
     * Moves the chord to the same scale degree in the key of newTonic and keeps the mode; only
     * originalChord is read, not this. A root outside the original scale gives indexOf -1, and the
     * method then returns null. Example: in C major, A is index 5 (the sixth degree), so with
     * newTonic G the root becomes the sixth degree of G major, E, and "am" becomes "em".
     */
    public Chord transpose(Chord originalChord, String newTonic) {
        RomanNumeral romNumeral = (RomanNumeral) originalChord.romanNumeral;
        // Keep the same mode
        Mode mode = originalChord.scaleMode;
        List<String> originalScale = ScaleGenerator.getScaleWithCorrectSigns(
                originalChord.scaleTonic, mode);
        int relativeNumberToNewTonic = originalScale
                .indexOf(originalChord.baseNote);
        Chord transposedChord = null;
        if (relativeNumberToNewTonic != -1) {
            String subStringForNewChord = (String) ScaleGenerator
                    .getScaleWithCorrectSigns(newTonic, mode).get(
                            relativeNumberToNewTonic);
            // Ensure also to Transpose the inversion
            if (!(originalChord.inversion > 0)) {
                // Root position: rebuilt from the new root and the type suffix. Chord mode and
                // indexId are copied, as in the inverted branch.
                transposedChord = new Chord(subStringForNewChord
                        + originalChord.chordType, mode, newTonic);
                transposedChord.setChordMode(originalChord.getChordMode());
                transposedChord.setIndexId(originalChord.getIndexId());
                return transposedChord;
            }

            // The slash bass is spelled from a scale built on the new root, major when
            // getIsMajorChord holds and minor otherwise. Index 2 of that scale is the third and
            // index 4 the fifth.
            List<String> scaleForInversionCalculation = ScaleGenerator
                    .getScaleWithCorrectSigns(subStringForNewChord,
                            originalChord.getIsMajorChord() ? Mode.major
                                    : Mode.minor);
            String inversionAddition = "";
            // The inversion number picks which chord tone becomes the bass after the slash.
            switch (originalChord.inversion) {
                case 1:
                    inversionAddition = CapFirstLetter(scaleForInversionCalculation
                            .get(2));
                    break;

                case 2:
                    inversionAddition = CapFirstLetter(scaleForInversionCalculation
                            .get(4));
                    break;
                case 3:
                    // Maps each root to the note a whole tone below it, the minor seventh used as
                    // bass for third inversions; a C root gives Bb. Only the 17 listed spellings
                    // have entries, so any other root gets null.
                    HashMap map = new HashMap<String, String>();
                    map.put("C", "Bb");
                    map.put("C#", "B");
                    map.put("Db", "Cb");
                    map.put("D", "C");
                    map.put("D#", "C#");
                    map.put("Eb", "Db");
                    map.put("E", "D");
                    map.put("F", "Eb");
                    map.put("F#", "E");
                    map.put("Gb", "Fb");
                    map.put("G", "F");
                    map.put("G#", "F#");
                    map.put("Ab", "Gb");
                    map.put("A", "G");
                    map.put("A#", "G#");
                    map.put("Bb", "Ab");
                    map.put("B", "A");
                    // A maj7 chord takes its seventh from index 6 of the scale on the root instead
                    // of from the map.
                    if (originalChord.chordType == ChordType.majorChordMaj7) {
                        inversionAddition = CapFirstLetter(scaleForInversionCalculation.get(6));
                    } else {
                        inversionAddition = CapFirstLetter((String) map.get(subStringForNewChord));
                    }
                    break;

                default:
                    inversionAddition = "";
                    break;
            }

            inversionAddition = "/" + inversionAddition;
            // The new chord is parsed from text again, so its inversion is recomputed from the new
            // slash bass rather than copied.
            transposedChord = new Chord(subStringForNewChord
                    + originalChord.chordType + inversionAddition, mode, newTonic);

            transposedChord.setChordMode(originalChord.getChordMode());
            transposedChord.setIndexId(originalChord.getIndexId());

        }
        return transposedChord;
    }

    /**
     * Linear search with equals, so matching compares chord strings ignoring case; chords built
     * from "Am7" and "am7" count as equal.
     */
    public static boolean containedInList(ArrayList<Chord> chords, Chord chord) {
        for (int i = 0; i < chords.size(); i++) {
            if (chords.get(i).equals(chord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first occurrence of each chord string: list1's order comes first, followed by the
     * new chords from list2. Each check scans result, so the cost grows quadratically with the
     * list sizes.
     */
    public static ArrayList<Chord> combine(ArrayList<Chord> list1,
                                           ArrayList<Chord> list2) {
        ArrayList<Chord> result = new ArrayList<Chord>();
        // Add first all distinct chords of list1
        for (int i = 0; i < list1.size(); i++) {
            if (!containedInList(result, list1.get(i))) {
                result.add(list1.get(i));
            }
        }
        // Then add all distinct chords from list2
        for (int i = 0; i < list2.size(); i++) {
            if (!containedInList(result, list2.get(i))) {
                result.add(list2.get(i));
            }
        }
        return result;
    }

    /**
     * Shifts both the key tonic and the root by semitonesdiff on the flat chromatic list, then
     * respells the root from the sharp list when the new key uses sharps. Example: tonic C with +2
     * gives D, and a root of A moves to B. Mode, chord type and inversion carry over. Index,
     * indexId and display mode are not copied, unlike in the instance transpose.
     */
    public static Chord transpose(Chord originalChord, int semitonesdiff) {
        String basenote = Note.normalizeNote(getBaseNote(originalChord
                .getChordString()));
        // Transpose the tonic by the given number of semitones
        int scaleTonicNewIndex = ChromaticScale.chromaticFlatScale.indexOf(Note
                .normalizeNote(originalChord.scaleTonic)) + semitonesdiff;
        // Adds or subtracts 12 only once, so the result lands in 0 to 11 only for raw indices
        // between -12 and 23.
        if (scaleTonicNewIndex >= 12) {
            scaleTonicNewIndex -= 12;
        } else if (scaleTonicNewIndex < 0) {
            scaleTonicNewIndex += 12;
        }

        String newTonic = ChromaticScale.chromaticFlatScale
                .get(scaleTonicNewIndex);

        int baseNewIndex = ChromaticScale.chromaticFlatScale.indexOf(basenote)
                + semitonesdiff;
        // Same single-step wrap as for the tonic.
        if (baseNewIndex >= 12) {
            baseNewIndex -= 12;
        } else if (baseNewIndex < 0) {
            baseNewIndex += 12;
        }
        boolean isScaleSharp = Scale.isSharpScale(newTonic, originalChord.scaleMode);
        String newbaseNote = ChromaticScale.chromaticFlatScale.get(baseNewIndex);
        // Reads the same index from the sharp list, so only the spelling of the root changes.
        if (isScaleSharp) {
            newbaseNote = ChromaticScale.chromaticSharpScale.get(baseNewIndex);
        }
        // calculate scale for inversion
        Mode mode = originalChord.getChordString().replace("maj", "").contains("m") ? Mode.minor
                : Mode.major;
        // Any "m" in the chord string outside "maj", including the one in "dim", selects the
        // minor scale here.
        List<String> scaleForInversionCalculation = Scale.getScale(newbaseNote,
                mode);
        List<String> diatonicScale = ChromaticScale.chromaticFlatScale;
        if (isScaleSharp || newbaseNote.toUpperCase().contains("#")) {
            diatonicScale = ChromaticScale.chromaticSharpScale;
        }

        String inversionAddition = "";

        // Same bass selection as the instance transpose. Here the scale mode comes from the
        // letters of the chord string rather than from getIsMajorChord, and the map is keyed by
        // the respelled root.
        switch (originalChord.inversion) {

            case 1:
                inversionAddition = CapFirstLetter(scaleForInversionCalculation
                        .get(2));
                break;

            case 2:
                inversionAddition = CapFirstLetter(scaleForInversionCalculation
                        .get(4));
                break;
            case 3:
                HashMap map = new HashMap<String, String>();
                map.put("C", "Bb");
                map.put("C#", "B");
                map.put("Db", "Cb");
                map.put("D", "C");
                map.put("D#", "C#");
                map.put("Eb", "Db");
                map.put("E", "D");
                map.put("F", "Eb");
                map.put("F#", "E");
                map.put("Gb", "Fb");
                map.put("G", "F");
                map.put("G#", "F#");
                map.put("Ab", "Gb");
                map.put("A", "G");
                map.put("A#", "G#");
                map.put("Bb", "Ab");
                map.put("B", "A");
                if (originalChord.chordType == ChordType.majorChordMaj7) {
                    inversionAddition = CapFirstLetter(scaleForInversionCalculation.get(6));
                } else {
                    inversionAddition = CapFirstLetter((String) map.get(newbaseNote));
                }
                break;

            default:
                inversionAddition = "";
                break;
        }
        // Unlike the instance transpose, root position also reaches this point, with an empty
        // suffix, so no slash is added for it.
        if (originalChord.inversion > 0) {
            inversionAddition = "/" + inversionAddition;
        }

        // Set new instance with correct inversion
        Chord chord = new Chord(newbaseNote
                + getChordType(originalChord.getChordString())
                + inversionAddition, originalChord.scaleMode, newTonic);

        return chord;

    }

    /**
     * Same first-occurrence rule as combine. ArrayList.indexOf calls equals, so chord strings are
     * compared ignoring case, and the order of first appearance is kept.
     */
    public static ArrayList<Chord> getUniqueChords(ArrayList<Chord> chords) {
        ArrayList<Chord> uniqueChords = new ArrayList<Chord>();
        for (int i = 0; i < chords.size(); i++) {
            if (uniqueChords.indexOf(chords.get(i)) == -1) {
                uniqueChords.add(chords.get(i));
            }
        }
        return uniqueChords;
    }

    /**
     * index and indexId are only stored; clone copies both, and the instance transpose copies
     * indexId.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the text after the slash as stored, which the constructor has lowercased: "c/e"
     * gives "e". Root-position chords give null.
     */
    public String getBassNoteIfInversion() {
        if (this.inversion == 0) {
            return null;
        }
        int indexOfSlash = getChordString().indexOf("/");
        String bass = getChordString().substring(indexOfSlash + 1,
                getChordString().length());
        return bass;
    }

    /**
     * Measures the bass in semitones above the root, wrapped into 0 to 11. A distance of 3 to 5
     * means the third is in the bass (1), 7 or 8 means the fifth (2), and every other distance,
     * including 0, 6 and 9 to 11, gives 3. Example: in "c/e", E is four semitones above C, so 1;
     * in "c/bb" the distance is ten, so 3.
     */
    private static int GetChordInversion(Chord chord) {
        if (!chord.getChordString().contains("/")) {
            return 0;
        }
        int indexOfSlash = chord.getChordString().indexOf("/");
        String bass = chord.getChordString().substring(indexOfSlash + 1,
                chord.getChordString().length());
        String basenote = getBaseNote(chord.chordString);
        // The sharp list is used when either note carries #, so both names are looked up in the
        // spelling they use.
        ArrayList<String> scale = ChromaticScale.chromaticFlatScale;
        if (bass.contains("#") || basenote.contains("#")) {
            scale = ChromaticScale.chromaticSharpScale;
        }
        // Get base scale pos
        int basePos = scale.indexOf(basenote);
        // The stored bass text is lowercase while basenote is capitalized, so the bass goes
        // through CapFirstLetter before the lookup.
        int bassDiff = scale.indexOf(CapFirstLetter(bass)) - basePos;
        bassDiff = bassDiff < 0 ? bassDiff + 12
                : bassDiff >= 12 ? bassDiff - 12 : bassDiff;
        // Check if bass in the following range then it would be specific
        // inversion
        if (bassDiff > 2 && bassDiff < 6) {
            return 1;
        } else if (bassDiff > 6 && bassDiff < 9) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * The context is not used; returns a plain C chord in C major.
     */
    public static Chord getTemplate(Context context) {
        return new Chord("C", Mode.major, "C");
    }

    public int getInversion() {
        return inversion;
    }

    /**
     * Lowercases the text and writes sharp and flat as # and b. It then keeps two characters when
     * the second is # or b, otherwise one, and capitalizes only the first. Examples: "bbm7" gives
     * "Bb", "csharpm" gives "C#", "bm" gives "B"; an empty string gives null.
     */
    public static String getBaseNote(String chordString) {
        String chordStringTemp = chordString.toLowerCase();
        chordStringTemp = chordStringTemp.replace("sharp", "#");
        chordStringTemp = chordStringTemp.replace("flat", "b");
        if (chordStringTemp.length() == 0) {
            return null;
        } else if (chordStringTemp.length() == 1) {

        } else if (chordStringTemp.length() > 1
                && (chordStringTemp.substring(1, 2).equals("#") || chordStringTemp
                .substring(1, 2).equals("b"))) {
            chordStringTemp = chordStringTemp.substring(0, 2);
        } else {
            chordStringTemp = chordStringTemp.substring(0, 1);
        }

        chordStringTemp = chordStringTemp.toUpperCase();
        // Only first big others lowercase
        if (chordStringTemp.length() > 1) {
            chordStringTemp = chordStringTemp.substring(0, 1)
                    + chordStringTemp.substring(1, chordStringTemp.length())
                    .toLowerCase();
        }
        return chordStringTemp;
    }

    /**
     * Builds the main label: the root, plus "m" for the minor family, plus the slash bass
     * capitalized. For m7 and 7 chords in an inversion the 7 moves into this label, so "am7/g"
     * reads "Am7/G" while getRightTopString returns empty.
     */
    @Override
    public String getLeftTopString() {
        String leftTopString = "";
        String basenote_temp = "";
        // Unlike getIsMinorChord, minorminor7 counts as minor here, so a root-position "am7" shows
        // "Am" with "7" on the right.
        String suffix = (this.chordType.equals(ChordType.minor)
                || this.chordType.equals(ChordType.minorChord7b5)
                || this.chordType.equals(ChordType.minorChord7b9)
                || this.chordType.equals(ChordType.minorChord11)
                || this.chordType.equals(ChordType.minorChordMaj7)
                || this.chordType.equals(ChordType.minorChordSixth) || this.chordType
                .equals(ChordType.minorminor7)) ? "m" : "";
        basenote_temp = (baseNote + suffix);
        // Add inversion
        String inversionSuffix = "";
        if (inversion > 0) {

            inversionSuffix = chordString.substring(chordString.indexOf("/") + 1,
                    chordString.length());
            inversionSuffix = "/" + CapFirstLetter(inversionSuffix);

        }
        Log.d("inversion", inversion + "   inversionstr: " + inversionSuffix);
        if ((chordType.equals(ChordType.majorminor7) || chordType
                .equals(ChordType.minorminor7)) && inversion > 0) {
            basenote_temp = basenote_temp + "7";
        }
        leftTopString = basenote_temp;

        return leftTopString + inversionSuffix;
    }

    /**
     * This view has no bottom-left text, and getLeftBottomString returns null to match.
     */
    @Override
    public boolean hasLeftBottomView() {
        return false;
    }

    @Override
    public String getLeftBottomString() {
        return null;
    }

    /**
     * Returns the extension text shown beside the main label; triads give an empty string.
     * minorminor7 and majorminor7 give "7" only in root position, because the left label takes the
     * 7 when the chord is inverted. Types without a branch fall back to their toString suffix, so
     * majorChord9 gives "9".
     */
    @Override
    public String getRightTopString() {
        String rightTopString = "";
        if (chordType.equals(ChordType.minorminor7)
                || chordType.equals(ChordType.majorminor7)) {
            rightTopString = inversion > 0 ? "" : "7";
        } else if (chordType.equals(ChordType.minorChordMaj7)) {
            rightTopString = "maj7";
        } else if (chordType.equals(ChordType.minorChordSixth)) {
            rightTopString = "6";
        } else if (chordType.equals(ChordType.majorChordMaj79)) {
            rightTopString = "maj79";
        } else if (chordType.equals(ChordType.minorChord11)) {
            rightTopString = "11";
        } else if (chordType.equals(ChordType.minorChord7b5)) {
            rightTopString = "7-5";
        } else if (chordType.equals(ChordType.major)
                || chordType.equals(ChordType.minor)) {
            rightTopString = "";
        } else {
            rightTopString = chordType.toString();
        }
        // Applied last, so first inversion clears the text from every branch; "cmaj7/e" shows no
        // maj7.
        if (this.inversion == 1) {
            rightTopString = "";
        }
        return rightTopString;
    }

    @Override
    public String getRightBottomString() {
        return "";
    }

    /**
     * Advances to the next view and wraps to the first; a currentChordType not in the list also
     * lands on the first. currentChordMode follows the new view.
     */
    public void changeChordType() {
        int currentPosition = possibleTypes.indexOf(currentChordType);
        int neededPositionChange = currentPosition == possibleTypes.size() - 1 ? 0
                : currentPosition + 1;
        currentChordType = possibleTypes.get(neededPositionChange);
        // The array positions mirror possibleTypes: absolute, romanNumerals, number, diatonic.
        // Reordering either one breaks the pairing.
        currentChordMode = new ChordMode[]{ChordMode.absolute, ChordMode.romanNumerals,
                ChordMode.number, ChordMode.diatonic}[neededPositionChange];
    }

    /**
     * A null mode is ignored and leaves the view and mode unchanged. Otherwise currentChordType
     * and currentChordMode are updated together.
     */
    public void setChordMode(ChordMode mode) {
        if (mode == null) {
            return;
        }
        switch (mode) {
            case absolute:
                this.currentChordType = this;
                break;
            case number:
                this.currentChordType = chordNumberType;
                break;
            case diatonic:
                this.currentChordType = diatonicFunction;
                break;
            case romanNumerals:
                this.currentChordType = romanNumeral;
                break;
            default:
                break;
        }
        this.currentChordMode = mode;
    }

    /**
     * Orders chords by the position of their roots in this chord's key scale, with the other
     * chord's root looked up in the same scale. Roots not in that scale get -1 and sort first.
     * Chords on the same root compare as 0 even when their types differ, such as "c" and "cmaj7".
     */
    @Override
    public int compareTo(Chord otherChord) {
        ArrayList<String> scaleContext = getScaleContext();

        if (scaleContext.indexOf(baseNote) < scaleContext
                .indexOf(otherChord.baseNote)) {
            // This chord var is more to the front than otherChord in the
            // scalecontext
            return -1;
        } else if (scaleContext.indexOf(baseNote) > scaleContext
                .indexOf(otherChord.baseNote)) {
            return 1;
        }
        return 0;
    }

    /**
     * Lazily defaults to absolute, the mode that matches the initial view.
     */
    public ChordMode getChordMode() {
        if (this.currentChordMode == null) {
            this.currentChordMode = ChordMode.absolute;
        }
        return this.currentChordMode;
    }

    /**
     * Falls back to this chord when no view is set, and stores that choice.
     */
    private IChordType getCurrentChordType() {
        if (this.currentChordType == null) {
            this.currentChordType = this;
        }
        return this.currentChordType;
    }

    /**
     * Only the exact text "absolute" selects absolute; any other string, including "number" or
     * "diatonic", selects romanNumerals. A null string throws.
     */
    public void setChordMode(String mode) {
        if (mode.toString().equals(ChordMode.absolute.toString())) {
            currentChordMode = ChordMode.absolute;
        } else {
            currentChordMode = ChordMode.romanNumerals;
        }
        setChordMode(currentChordMode);
    }

    public int getIndexId() {
        return this.indexId;
    }

    public void setIndexId(int index) {
        this.indexId = index;
    }

    /**
     * Recomputes the root from chordString, which gives the same value as the baseNote field.
     */
    public String getBaseNote() {
        return getBaseNote(chordString);
    }

    /**
     * Tests substrings in a fixed order, so a suffix must be tested before any shorter suffix it
     * contains: dim7 before dim, mmaj7 and maj79 before maj7, and m7-5 before 7-5. Plain 7, 9 and
     * m come near the end. The whole chord text is searched, root and slash bass included.
     * Example: "cm7b5" fails every earlier test and matches m7b5, giving minorChord7b5; "c/e"
     * matches nothing and is major.
     */
    public static ChordType getChordType(String chordTypeStr) {
        return chordTypeStr.contains("aug7") ? ChordType.aug7 : chordTypeStr
                .contains("aug") ? ChordType.aug : chordTypeStr
                .contains("dim7") ? ChordType.dim7 : chordTypeStr
                .contains("dim") ? ChordType.dim : chordTypeStr
                .contains("9sus4") ? ChordType.chord9sus4 : chordTypeStr
                .contains("7sus4") ? ChordType.chord7Sus4 : chordTypeStr
                .contains("sus4") ? ChordType.sus4 : chordTypeStr
                .contains("sus") ? ChordType.sus : chordTypeStr
                .contains("m11") ? ChordType.minorChord11 : chordTypeStr
                .contains("add9") ? ChordType.add9 : chordTypeStr
                .contains("mmaj7") ? ChordType.minorChordMaj7 : chordTypeStr
                .contains("maj79") ? ChordType.majorChordMaj79
                : chordTypeStr.contains("13+11")
                || chordTypeStr.contains("13#11")
                || chordTypeStr.contains("13sharp11") ? ChordType.majorChord13sharp11
                : chordTypeStr.contains("m6") ? ChordType.minorChordSixth
                : (chordTypeStr.contains("m7-5") || chordTypeStr
                .contains("m7b5")) ? ChordType.minorChord7b5
                : (chordTypeStr.contains("m7-9") || chordTypeStr
                .contains("m7b9")) ? ChordType.minorChord7b9
                : (chordTypeStr.contains("7-5") || chordTypeStr
                .contains("7b5")) ? ChordType.majorChord7b5
                : (chordTypeStr.contains("7-9") || chordTypeStr
                .contains("7b9")) ? ChordType.majorChord7b9
                : chordTypeStr.contains("maj7") ? ChordType.majorChordMaj7
                : chordTypeStr.contains("m7") ? ChordType.minorminor7
                : (chordTypeStr.contains("7+5")
                || chordTypeStr.contains("7sharp5")
                || chordTypeStr.contains("aug7") || chordTypeStr
                .contains("7#5")) ? ChordType.aug7
                : (chordTypeStr.contains("+5")
                || chordTypeStr.contains("aug") || chordTypeStr
                .contains("sharp5")) ? ChordType.aug
                : (chordTypeStr.contains("7+9")
                || chordTypeStr.contains("7#9") || chordTypeStr
                .contains("7sharp9")) ? ChordType.majorChord7sharp9
                : (chordTypeStr.contains("7+11")
                || chordTypeStr.contains("7#11") || chordTypeStr
                .contains("7sharp11")) ? ChordType.majorChord7sharp11
                : chordTypeStr.contains("7") ? ChordType.majorminor7
                : chordTypeStr.contains("9") ? ChordType.majorChord9
                : chordTypeStr.contains("6") ? ChordType.majorChordSixth
                : (chordTypeStr.contains("11")) ? ChordType.majorChord9
                : (chordTypeStr.contains("m")) ? ChordType.minor
                : ChordType.major;
    }

    /**
     * Returns semitone offsets from the root; values of 12 and above are upper extensions, so 14
     * is the ninth and 18 the sharp eleventh. For each type the array has the same length as the
     * one from getChordScaleDegreeForType, and getNotesInChord relies on that.
     */
    public static int[] getPatternForChordType(ChordType type) {
        int[] output = new int[]{};
        switch (type) {
            case major:
                output = new int[]{0, 4, 7};
                break;
            case minor:
                output = new int[]{0, 3, 7};
                break;
            case dim:
                output = new int[]{0, 3, 6};
                break;
            case dim7:
                output = new int[]{0, 3, 6, 9};
                break;
            case aug:
                output = new int[]{0, 4, 8};
                break;
            case sus:
                output = new int[]{0, 2, 7};
                break;
            case sus4:
                output = new int[]{0, 5, 7};
                break;
            case aug7:
                output = new int[]{0, 4, 8, 10};
                break;
            case add9:
                output = new int[]{0, 4, 7, 14};
                break;
            case minorminor7:
                output = new int[]{0, 3, 7, 10};
                break;
            case majorminor7:
                output = new int[]{0, 4, 7, 10};
                break;
            case majorChordMaj7:
                output = new int[]{0, 4, 7, 11};
                break;
            case minorChord7b5:
                output = new int[]{0, 3, 6, 10};
                break;
            case minorChord7b9:
                output = new int[]{0, 3, 7, 10, 13};
                break;
            case majorChord7b9:
                output = new int[]{0, 4, 7, 10, 13};
                break;
            case majorChord9:
                output = new int[]{0, 4, 7, 10, 14};
                break;
            case minorChordSixth:
                output = new int[]{0, 3, 7, 9};
                break;
            case majorChord7sharp11:
                output = new int[]{0, 4, 7, 10, 14, 18};
                break;
            case majorChord7sharp9:
                output = new int[]{0, 4, 7, 10, 15};
                break;
            case chord9sus4:
                output = new int[]{0, 5, 7, 10, 14};
                break;
            case minorChordMaj7:
                output = new int[]{0, 3, 7, 11};
                break;
            case majorChordMaj79:
                output = new int[]{0, 4, 7, 11, 14};
                break;
            case minorChord11:
                output = new int[]{0, 3, 7, 10, 14, 17};
                break;
            case majorChord13sharp11:
                output = new int[]{0, 4, 7, 10, 14, 18, 21};
                break;
            case chord7Sus4:
                output = new int[]{0, 5, 7, 10};
                break;
            case majorChord7b5:
                output = new int[]{0, 4, 6, 10};
                break;
            case majorChordSixth:
                output = new int[]{0, 4, 7, 9};
                break;

            // Every ChordType constant has a case above, so this runs only for a constant without
            // one; it logs a stack trace and returns the empty array. A null type throws at the
            // switch.
            default:
                try {
                    if (true) {
                        throw new Exception(
                                "There is not pattern for this chordtype: "
                                        + type.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return output;
    }

    /**
     * Returns the scale degree of each tone, position for position with getPatternForChordType. So
     * sus gives degree 2 where the pattern has 2 semitones, and sixth chords give degree 6 for 9
     * semitones.
     */
    public static int[] getChordScaleDegreeForType(ChordType type) {
        int[] output = new int[]{};
        switch (type) {
            case major:
                output = new int[]{1, 3, 5};
                break;
            case minor:
                output = new int[]{1, 3, 5};
                break;
            case dim:
                output = new int[]{1, 3, 5};
                break;
            case dim7:
                output = new int[]{1, 3, 5, 7};
                break;
            case aug:
                output = new int[]{1, 3, 5};
                break;
            case sus:
                output = new int[]{1, 2, 5};
                break;
            case sus4:
                output = new int[]{1, 4, 5};
                break;
            case aug7:
                output = new int[]{1, 3, 5, 7};
                break;
            case add9:
                output = new int[]{1, 3, 5, 9};
                break;
            case minorminor7:
                output = new int[]{1, 3, 5, 7};
                break;
            case majorminor7:
                output = new int[]{1, 3, 5, 7};
                break;
            case majorChordMaj7:
                output = new int[]{1, 3, 5, 7};
                break;
            case minorChord7b5:
                output = new int[]{1, 3, 5, 7};
                break;
            case minorChord7b9:
                output = new int[]{1, 3, 5, 7, 9};
                break;
            case majorChord7b9:
                output = new int[]{1, 3, 5, 7, 9};
                break;
            case majorChord9:
                output = new int[]{1, 3, 5, 7, 9};
                break;
            case minorChordSixth:
                output = new int[]{1, 3, 5, 6};
                break;
            case majorChord7sharp11:
                output = new int[]{1, 3, 5, 7, 9, 11};
                break;
            case majorChord7sharp9:
                output = new int[]{1, 3, 5, 7, 9};
                break;
            case chord9sus4:
                output = new int[]{1, 4, 5, 7, 9};
                break;
            case minorChordMaj7:
                output = new int[]{1, 3, 5, 7};
                break;
            case majorChordMaj79:
                output = new int[]{1, 3, 5, 7, 9};
                break;
            case minorChord11:
                output = new int[]{1, 3, 5, 7, 9, 11};
                break;
            case majorChord13sharp11:
                output = new int[]{1, 3, 5, 7, 9, 11, 13};
                break;
            case chord7Sus4:
                output = new int[]{1, 4, 5, 7};
                break;
            case majorChord7b5:
                output = new int[]{1, 3, 5, 7};
                break;
            case majorChordSixth:
                output = new int[]{1, 3, 5, 6};
                break;

            // As in getPatternForChordType, this runs only for a constant without a case, and
            // returns an empty array after logging.
            default:
                try {
                    if (true) {
                        throw new Exception(
                                "Scale degrees not found for this chordtype:"
                                        + type.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return output;
    }

    /**
     * Casts without a type check, so other must be a non-null Chord. Equality compares the chord
     * strings ignoring case and does not consider the key or mode.
     */
    @Override
    public boolean equals(Object other) {
        Chord otherChord = (Chord) other;
        return otherChord.chordString.toLowerCase().equals(
                this.chordString.toLowerCase());
    }

    /**
     * The scale of this chord's key, used by compareTo as the ordering reference.
     */
    private ArrayList<String> getScaleContext() {
        return Scale.getScale(scaleTonic, scaleMode);
    }

    /*
     * Get the notes of this chord when applied to scaletonic
     */
    public ArrayList<String> getNotesInChord() {
        // Pitches come from the flat chromatic list. Each one is then respelled against the letter
        // of its scale degree, counted from the natural scale on the root's letter. The letter is
        // tried plain, then with b, #, bb and ##, each candidate normalized before comparing. The
        // first match wins, and a pitch with no match keeps its chromatic-list name.
        ArrayList<String> notesChord = getNormalizedNotesInChord();
        // Based on chordtype -> Get Scale pos in chord
        int[] chordScaleDegree = getChordScaleDegreeForType(this.chordType);
        // These notes should be also sorted based on the scale tone 3->5->7->9
        String[] correctScale = ScaleGenerator.getNaturalScaleBasedOnNote(this.baseNote.substring(0, 1));
        // Now get the Scale notation pos, for example 5th = G, make sure this
        // contains the exact same naming as the scaleTonic
        ArrayList<String> output = new ArrayList<String>();
        for (int i = 0; i < notesChord.size(); i++) {
            String normalizedNote = notesChord.get(i);
            // Degree numbers past the scale length wrap by a single subtraction. With seven
            // letters, a 9th (index 8) uses index 1, the second letter, and a 13th (index 12) uses
            // index 5.
            int degree = chordScaleDegree[i] - 1;
            if (degree >= correctScale.length) {
                degree = degree - correctScale.length;
            }
            String originalDegreeString = correctScale[degree];
            String correctedFlatNote = Note.normalizeNote(originalDegreeString + "b");
            String correctedFlat2Note = Note.normalizeNote(originalDegreeString + "bb");
            String correctedSharp = Note.normalizeNote(originalDegreeString + "#");
            String correctedSharp2Note = Note.normalizeNote(originalDegreeString + "##");

            if (originalDegreeString.equals(normalizedNote)) {
                normalizedNote = originalDegreeString;
            } else if (correctedFlatNote.equals(normalizedNote)) {
                normalizedNote = originalDegreeString + "b";
            } else if (correctedSharp.equals(normalizedNote)) {
                normalizedNote = originalDegreeString + "#";
            } else if (correctedFlat2Note.equals(normalizedNote)) {
                normalizedNote = originalDegreeString + "bb";
            } else if (correctedSharp2Note.equals(normalizedNote)) {
                normalizedNote = originalDegreeString + "##";
            }
            if (normalizedNote == null) {
                Log.d("TEST", "TESt");
            }
            output.add(normalizedNote);
        }
        return output;
    }

    /**
     * Adds each pattern offset to the root's index in the flat chromatic list and reduces the sum
     * below 12, so every note is spelled from that list. Example: an offset of 14 on a root at
     * index 11 gives 25, reduced twice to 1.
     */
    private ArrayList<String> getNormalizedNotesInChord() {
        ArrayList<String> notes = new ArrayList<String>();
        int[] pattern = getPatternForChordType(this.chordType);
        // Add the chordpattern to every of the properties
        ArrayList<String> referenceScale = ChromaticScale.chromaticFlatScale;
        Integer baseindex = referenceScale
                .indexOf(Note.normalizeNote(baseNote));
        for (int i = 0; i < pattern.length; i++) {
            Integer notePosition = pattern[i];
            Integer calculatedPosition = notePosition.intValue()
                    + baseindex.intValue();
            // Restrict the calculated position to range 0-11
            while (calculatedPosition > 11) {
                if (calculatedPosition > 11) {
                    calculatedPosition -= 12;
                } else if (calculatedPosition < 0) {
                    calculatedPosition += 12;
                }
            }
            // Add the calculated note to the list
            notes.add(referenceScale.get(calculatedPosition));
        }

        return notes;
    }

    public String getChordString() {
        return chordString;
    }

    /*
    Check if the current chord is the secondary dominant of the param Chord: e.g.: B Chord->isSecondaryDominant e7 Chord
     */
    public boolean setValuesIfSecondaryDominantTo(Chord c) {
        // This chord counts only if it belongs to the major family and its root equals c's
        // dominant root, compared ignoring case.
        boolean isSecondaryDominant = this.getIsMajorChord() && this.getBaseNote(this.chordString).toLowerCase().equals(c.getSecondaryDominant().toLowerCase());
        // Also check if is tonic
        boolean istonic = false;
        //1. Tonic chord that is not a dominant seventh
        if (this.scaleTonic.toLowerCase().equals(this.baseNote.toLowerCase()) && this.chordType != ChordType.majorminor7) {
            istonic = true;
        }
        //2. Or the fifth degree of the scale like G in C-Major
        boolean issubdominant = ((String) ScaleGenerator.getScaleWithCorrectSigns(this.scaleTonic, this.scaleMode).get(4)).toLowerCase().equals(this.baseNote.toLowerCase());
        // Tonic and fifth-degree chords are excluded. Example in C major: "d7" before "g" has root
        // D, the dominant of G, and is neither C nor G, so its roman numeral is marked as
        // secondary dominant of G. "c" before "f" is excluded as the tonic, while "c7" before "f"
        // is marked.
        if (isSecondaryDominant && !istonic && !issubdominant) {
            ((RomanNumeral) this.romanNumeral).setSecondaryDominantTo(c);
        }
        // Returns true whether or not the chord was marked, so callers cannot tell from the
        // result.
        return true;
    }

    /*
    Base note of the dominant of this chord, without checking whether it fits the scale
     */
    public String getSecondaryDominant() {
        // Builds the scale on this chord's root in the key's mode, not the chord's own quality;
        // index 4 is its fifth degree. So in a major key "em" gives B and "g" gives D.
        List<String> scaleWithCorrectSigns = ScaleGenerator.getScaleWithCorrectSigns(this.baseNote, this.scaleMode);

        return scaleWithCorrectSigns.get(4);
    }

    /**
     * Checks each adjacent pair, the earlier chord against the later one, and marks roman numerals
     * in place. The same list is returned, and a list of zero or one chord is left as it is.
     */
    public static ArrayList<Chord> checkAndSetSecondaryDominantsInSequence(
            ArrayList<Chord> chords) {
        for (int i = 0; i < chords.size(); i++) {
            Chord chord = chords.get(i);
            Chord previousChord = null;
            if (i != 0) {
                previousChord = chords.get(i - 1);
            }
            // Check if the previous chord is secondary dominant of the current chord
            boolean isPrevChordNull = previousChord == null ? true : false;
            if (!isPrevChordNull) {
                previousChord.setValuesIfSecondaryDominantTo(chords.get(i));
            }
        }
        return chords;
    }
}
