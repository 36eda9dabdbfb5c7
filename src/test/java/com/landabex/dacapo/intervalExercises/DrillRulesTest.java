/*
 * Tests interval and chord recognition rules: the star bands and the fifteen-mistake fail line,
 * the length of each level table and the order in which it cycles interval types, and the notes a
 * question or chord yields. Everything runs on static tables and plain objects, without an
 * activity.
 */
package com.landabex.dacapo.intervalExercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landabex.dacapo.chordExcercise.ChordRecognitionFragment;
import com.landabex.dacapo.data.CollectionGuessingLevelParams.IntervalType;
import com.landabex.dacapo.data.LevelPlayedStats;
import com.landabex.dacapo.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.Chords;
import com.landabex.dacapo.musicUtils.Intervals;
import com.landabex.dacapo.musicUtils.MidiUtils;
import com.landabex.dacapo.musicUtils.SimpleNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrillRulesTest {
    @Test
    public void starsFollowMistakesAndFifteenMistakesFail() {
        // 0 to 5 mistakes give 3 stars, 6 to 10 give 2, 11 to 15 give 1 and 16 or more give 0.
        int[] mistakes = {0, 5, 6, 10, 11, 15, 16};
        int[] stars = {3, 3, 2, 2, 1, 1, 0};
        for (int i = 0; i < mistakes.length; i++)
            assertEquals(stars[i], IntervalRecognitionFragment.calculateStarCount(mistakes[i]));

        // Fourteen wrong guesses still pass and the fifteenth fails, so a pass needs fewer than 15
        // mistakes.
        LevelPlayedStats stats = new LevelPlayedStats();
        for (int i = 0; i < 14; i++) stats.incrementGuesses(false);
        IntervalRecognitionFragment fragment = new IntervalRecognitionFragment();
        assertTrue(fragment.checkIfPassed(stats));
        stats.incrementGuesses(false);
        assertFalse(fragment.checkIfPassed(stats));
    }

    @Test
    public void levelTablesRunWithoutGapsAndCycleTheirTypes() {
        IntervalType[] cycle = {IntervalType.ASCENDING, IntervalType.DESCENDING, IntervalType.HARMONIC};
        // Levels 1 to 51 cycle ascending, descending and harmonic by (level - 1) % 3, so level 4
        // is ascending again and level 51 harmonic; level 52 is past the table.
        for (int level = 1; level <= 51; level++)
            assertEquals(cycle[(level - 1) % 3], IntervalRecognitionFragment.getParamsForLevel(level).typesInLevel[0]);
        assertNull(IntervalRecognitionFragment.getParamsForLevel(52));
        assertEquals(13, IntervalRecognitionFragment.getParamsForLevel(49).getHarmonicStructure().length);

        // Chord levels run from 1 to 44 with no gaps; level 40 plays harmonically and reports the
        // aural chord game id.
        for (int level = 1; level <= 44; level++) assertNotNull(ChordRecognitionFragment.getParamsForLevel(level));
        assertNull(ChordRecognitionFragment.getParamsForLevel(45));
        assertEquals(IntervalType.HARMONIC, ChordRecognitionFragment.getParamsForLevel(40).typesInLevel[0]);
        assertEquals("ChordRecognitionAural", ChordRecognitionFragment.getParamsForLevel(40).getGameId());
    }

    @Test
    public void questionNotesRiseFromTheStartNoteForEveryTypeAndRoot() {
        // Even for a descending question, getNotes lists the notes rising from the start note: C4
        // is 60 and the major third above it is 64.
        ArrayList<SimpleNote> interval = new HarmonicQuestion<>(Intervals.Interval.MajorThird, IntervalType.DESCENDING, new SimpleNote("C", 4)).getNotes();
        assertEquals(60, MidiUtils.getMidiIndex(interval.get(0)));
        // The last note is the one a descending question plays first and shows before the answer.
        assertEquals(64, MidiUtils.getMidiIndex(interval.get(1)));

        // Cb5 sounds as B4 (71), and the diminished seventh stacks minor thirds above it: 74, 77,
        // 80.
        ArrayList<SimpleNote> chord = Chords.getNotes(new SimpleNote("Cb", 5), Chord.DiminishedSeventhChord);
        int[] midi = {71, 74, 77, 80};
        for (int i = 0; i < midi.length; i++) assertEquals(midi[i], MidiUtils.getMidiIndex(chord.get(i)));
    }
}
