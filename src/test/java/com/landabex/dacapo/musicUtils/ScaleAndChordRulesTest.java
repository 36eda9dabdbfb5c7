/*
 * Plain JUnit tests, without Robolectric, of how scales and chords are spelled, how key signatures
 * are counted, how enharmonic and sounding notes are converted, and which accidental columns a
 * staff chord gives its notes. Each check compares a list's toString or a number directly, so a
 * change in spelling shows up as a differing string.
 */
package com.landabex.dacapo.musicUtils;

import static org.junit.Assert.assertEquals;

import com.landabex.dacapo.Views.StaffNote;
import com.landabex.dacapo.Views.VerticalNoteCollection;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The spelling and key-signature rules the scale and chord calculators rest on. */
public class ScaleAndChordRulesTest {

    @Test
    public void scalesUseEachLetterOnce() {
        // Each scale uses every letter once, so accidentals pile up instead of the letter
        // changing: G# major needs E# and F##, and Gb major needs Cb.
        assertEquals("[C, D, E, F, G, A, B]", ScaleGenerator.getScaleWithCorrectSigns("C", Scale.Mode.MAJOR).toString());
        assertEquals("[F#, G#, A, B, C#, D, E#]", ScaleGenerator.getScaleWithCorrectSigns("F#", Scale.Mode.HARMONIC_MINOR).toString());
        assertEquals("[Gb, Ab, Bb, Cb, Db, Eb, F]", ScaleGenerator.getScaleWithCorrectSigns("Gb", Scale.Mode.MAJOR).toString());
        assertEquals("[G#, A#, B#, C#, D#, E#, F##]", ScaleGenerator.getScaleWithCorrectSigns("G#", Scale.Mode.MAJOR).toString());
        assertEquals("[D, E, F, G, A, Bb, C]", ScaleGenerator.getScaleWithCorrectSigns("D", Scale.Mode.MINOR).toString());
        // Melodic minor comes back as 14 names: it rises with F# and G# to A, then falls from G to
        // B in the natural forms.
        assertEquals("[A, B, C, D, E, F#, G#, A, G, F, E, D, C, B]",
                ScaleGenerator.getMelodicMinorScaleWithCorrectAccidentals("A").toString());
    }

    @Test
    public void keySignaturesCountSharpsUpAndFlatsDownOrMarkTheoreticalKeys() {
        // Positive counts are sharps and negative counts are flats: Gb major has 6 flats, F# major
        // 6 sharps, F# harmonic minor 3 sharps and D minor 1 flat.
        assertEquals(0, Scale.Mode.MAJOR.getKeySignature("C"));
        assertEquals(-6, Scale.Mode.MAJOR.getKeySignature("Gb"));
        assertEquals(6, Scale.Mode.MAJOR.getKeySignature("F#"));
        assertEquals(3, Scale.Mode.HARMONIC_MINOR.getKeySignature("F#"));
        assertEquals(-1, Scale.Mode.MINOR.getKeySignature("D"));
        // Keys that would need more than seven accidentals, such as G# major or Db minor, return
        // THEORETICAL_KEY instead of a count.
        assertEquals(Scale.THEORETICAL_KEY, Scale.Mode.MAJOR.getKeySignature("G#"));
        assertEquals(Scale.THEORETICAL_KEY, Scale.Mode.MINOR.getKeySignature("Db"));
        // In these two cases a sharp name maps to its flat spelling and a flat name to its sharp
        // one.
        assertEquals("Ab", Note.getEnHarmonisk("G#"));
        assertEquals("C#", Note.getEnHarmonisk("Db"));
    }

    @Test
    public void chordsAreSpelledFromTheirDegrees() {
        // Chords are spelled by degree letters as well: A diminished takes Eb rather than D#, G#
        // augmented needs D##, and the suspended chord uses the fourth in place of the third.
        assertEquals("[C, E, G, B]", Chord.MajorSeventh.getChord("C").toString());
        assertEquals("[A, C, Eb]", Chord.DiminishedChord.getChord("A").toString());
        assertEquals("[F#, A, C, Eb]", Chord.DiminishedSeventhChord.getChord("F#").toString());
        assertEquals("[G#, B#, D##]", Chord.AugmentedMajor.getChord("G#").toString());
        assertEquals("[Db, F, Ab, Cb, Eb]", Chord.DominantNinth.getChord("Db").toString());
        assertEquals("[E, A, B]", Chord.SuspendedChord.getChord("E").toString());
    }

    @Test
    public void soundingNotesAndAccidentalColumns() {
        // Cb and B# sound across the octave line.
        assertEquals("B4", Note.normalizeNote(new SimpleNote("Cb", 5)).toString());
        assertEquals("C5", Note.normalizeNote(new SimpleNote("B#", 4)).toString());
        // A bare sharp name comes back as its flat spelling, and the flat and sharp chromatic
        // lists put a note and its enharmonic twin at the same index.
        assertEquals("Gb", Note.normalizeNote("F#"));
        assertEquals(ChromaticScale.chromaticFlatScale.indexOf("Eb"), ChromaticScale.chromaticSharpScale.indexOf("D#"));

        // A chord's accidentals keep their columns on every redraw.
        VerticalNoteCollection chord = new VerticalNoteCollection();
        for (String step : new String[]{"C", "E", "G"}) {
            chord.addNote(new StaffNote(step, 4, StaffNote.Accidental.SHARP, StaffNote.NoteType.QUARTER, false));
        }
        // Querying the columns three times must give [0, 1, 0] on every pass, so repeated calls to
        // getAccidentalPosition may not shift them.
        for (int redraw = 0; redraw < 3; redraw++) {
            List<Integer> columns = new ArrayList<>();
            for (StaffNote note : chord.getnotes()) columns.add(chord.getAccidentalPosition(note));
            assertEquals("[0, 1, 0]", columns.toString());
        }
    }
}
