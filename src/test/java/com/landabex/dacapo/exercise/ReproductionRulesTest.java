/*
 * Tests the level tables and scoring of three drills without any screen: cluster parameters and
 * generated clusters, the star bands each drill gives for a mistake count, melody degrees resolved
 * against a tonic in major and minor, and sight-reading ranges and clefs. Every call is static or
 * works on a parameter object, so the tests call them directly. Random cluster generation is
 * checked by repeating it 200 times from the same start index.
 */
package com.landabex.dacapo.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landabex.dacapo.Activity.SightReadingLevelActivity;
import com.landabex.dacapo.ClusterReproduction;
import com.landabex.dacapo.data.SightReadingLevelParams;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.RelativeNote;
import com.landabex.dacapo.musicUtils.Scale;
import com.landabex.dacapo.musicUtils.SimpleNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReproductionRulesTest {
    @Test
    public void clustersStayInRangeWithTheLevelsCountAndCompareWithoutOrder() {
        // Level 1 asks for 4 clusters and level 14 for 8; level 51 is past the table and yields
        // null.
        assertEquals(4, ClusterReproduction.getParamForLevel(1).getExerciseCount());
        assertEquals(8, ClusterReproduction.getParamForLevel(14).getExerciseCount());
        assertNull(ClusterReproduction.getParamForLevel(51));
        // Level 9 lets the start note move 15 notes, more than either side of the middle of C3-C5.
        ClusterExerciseParam param = ClusterReproduction.getParamForLevel(9);
        for (int i = 0; i < 200; i++) {
            // Each round restarts from index 12, so all 200 runs try random moves from the same
            // point.
            param.mCurrentStartNoteIndex = 12;
            ArrayList<SimpleNote> cluster = param.generateNewCluster();
            // A level 9 cluster has two different notes, and both must stay within MIDI 48 to 72
            // however far the start note moved.
            assertEquals(2, cluster.size());
            assertFalse(cluster.get(0).equals(cluster.get(1)));
            for (SimpleNote note : cluster)
                assertTrue(MidiUtils.getMidiIndex(note) >= 48 && MidiUtils.getMidiIndex(note) <= 72);
        }

        // The comparison ignores order, but a different note (Eb for E) fails, and so does a
        // shorter list.
        ArrayList<SimpleNote> heard = new ArrayList<>(Arrays.asList(new SimpleNote("C", 4), new SimpleNote("E", 4)));
        assertTrue(ClusterExerciseParam.constainsSameNotes(heard, new ArrayList<>(Arrays.asList(new SimpleNote("E", 4), new SimpleNote("C", 4)))));
        assertFalse(ClusterExerciseParam.constainsSameNotes(heard, new ArrayList<>(Arrays.asList(new SimpleNote("C", 4), new SimpleNote("Eb", 4)))));
        assertFalse(ClusterExerciseParam.constainsSameNotes(heard, new ArrayList<>(Arrays.asList(new SimpleNote("C", 4)))));
    }

    @Test
    public void starBandsOfTheThreeDrills() {
        // Each pair of inputs straddles a band edge: clusters give 3 stars up to 10 mistakes, 2 up
        // to 15, 1 up to 20 and 0 from 21.
        int[] mistakes = {10, 11, 15, 16, 20, 21};
        int[] clusterStars = {3, 2, 2, 1, 1, 0};
        for (int i = 0; i < mistakes.length; i++) assertEquals(clusterStars[i], ClusterReproduction.calculateStarRating(mistakes[i]));
        // Dictation drops a star after 20, 35 and 40 mistakes.
        int[] dictation = {20, 21, 35, 36, 40, 41};
        int[] dictationStars = {3, 2, 2, 1, 1, 0};
        for (int i = 0; i < dictation.length; i++) assertEquals(dictationStars[i], RelativeMelodicDictation.calculateStarRating(dictation[i]));
        // Sight reading drops a star at 6, 15 and 20, so 5 still gets 3 stars and 19 still gets 1.
        int[] reading = {5, 6, 14, 15, 19, 20};
        int[] readingStars = {3, 2, 2, 1, 1, 0};
        for (int i = 0; i < reading.length; i++) assertEquals(readingStars[i], SightReadingLevelActivity.getStarCount(reading[i]));
    }

    @Test
    public void melodyDegreesResolveAgainstTheTonicInEachMode() {
        // From C4 in major, degrees 3, -7 and 9 land on MIDI 64, 59 and 74: -7 is the seventh one
        // octave down and 9 is the second one octave up.
        RelativeNote[] degrees = RelativeNote.getArray(new int[]{3, -7, 9});
        SimpleNote c4 = new SimpleNote("C", 4);
        int[] major = {64, 59, 74};
        for (int i = 0; i < degrees.length; i++)
            assertEquals(major[i], MidiUtils.getMidiIndex(RelativeNote.getNoteFromRelativeNote(degrees[i], c4, Scale.Mode.MAJOR.getPattern())));
        // Minor lowers the third, so degree 3 gives 63 instead of 64.
        assertEquals(63, MidiUtils.getMidiIndex(RelativeNote.getNoteFromRelativeNote(degrees[0], c4, Scale.Mode.MINOR.getPattern())));
        // Equality covers both degree and octave: degree 7 at octave 0 differs from degree 7 at
        // octave -1.
        assertEquals(new RelativeNote(7, -1), degrees[1]);
        assertFalse(new RelativeNote(7, 0).equals(degrees[1]));

        // Dictation switches from major to minor between levels 29 and 30, and level 60 has no
        // parameters.
        assertEquals(Scale.Mode.MAJOR, RelativeMelodicDictationParams.getParamForLevel(29).getMode());
        assertEquals(Scale.Mode.MINOR, RelativeMelodicDictationParams.getParamForLevel(30).getMode());
        assertNull(RelativeMelodicDictationParams.getParamForLevel(60));
    }

    @Test
    public void sightReadingLevelsGiveRangeAndClef() {
        // Level 1 reads treble clef from C4 to D4, level 69 reads bass clef from C3 to G4, and
        // level 70 yields null.
        SightReadingLevelParams first = SightReadingLevelActivity.setupValuesForCurrentLevel(1);
        assertEquals(SightReadingLevelParams.Clef.G, first.getClef());
        assertEquals("C4 D4", first.getStartNote() + " " + first.getStopNote());
        SightReadingLevelParams last = SightReadingLevelActivity.setupValuesForCurrentLevel(69);
        assertEquals(SightReadingLevelParams.Clef.F, last.getClef());
        assertEquals("C3 G4", last.getStartNote() + " " + last.getStopNote());
        assertNull(SightReadingLevelActivity.setupValuesForCurrentLevel(70));
    }
}
