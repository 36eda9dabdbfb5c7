/*
 * Holds the settings of one cluster-reproduction level and builds random note clusters from them.
 * The constructor fixes a note range (possibleNotes, from ScaleGenerator.generateRange) and a
 * start index into it. On each call, generateNewCluster moves that start index by a small random
 * step and then grows a cluster of distinct notes outward from it, so successive clusters stay
 * near each other in the range. The static generateCluster instead draws distinct notes from
 * anywhere in the range, and constainsSameNotes compares two clusters regardless of order.
 */
package com.landabex.dacapo.exercise;

import com.landabex.dacapo.data.LevelParam;
import com.landabex.dacapo.musicUtils.Intervals;
import com.landabex.dacapo.musicUtils.ScaleGenerator;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MathUtils;

import java.util.ArrayList;

public class ClusterExerciseParam extends LevelParam {

    public static String ID = "ClusterReproduction";
    private final int noteCount;
    /**
     * Two entries: index 0 is the smallest and index 1 the largest span that
     * getRandomSemitoneRange draws for each gap added to a cluster.
     */
    private final int[] clusterSemitoneSpanMinMax;
    private int levelNumber = 0;
    private final SimpleNote lowestNote;
    private final SimpleNote highestNote;
    private final int maxIncrementalStartNoteSemitoneChange;
    private final int exerciseCount;
    /**
     * Index into possibleNotes where the next cluster starts; generateNewCluster rewrites it on
     * every call, so it carries state from one cluster to the next.
     */
    int mCurrentStartNoteIndex = 0;
    ArrayList<SimpleNote> possibleNotes;

    public ClusterExerciseParam(int levelNumber, SimpleNote lowestNote, SimpleNote highestNote, int currentNoteNum, int noteCount, int[] clusterSemitoneSpanMinMax, int maxIncrementalStartNoteSemitoneChange, int exerciseCount){

        this.noteCount = noteCount;
        this.clusterSemitoneSpanMinMax = clusterSemitoneSpanMinMax;
        this.lowestNote = lowestNote;
        this.highestNote = highestNote;
        this.maxIncrementalStartNoteSemitoneChange = maxIncrementalStartNoteSemitoneChange;
        this.exerciseCount = exerciseCount;
        possibleNotes = ScaleGenerator.generateRange(lowestNote, highestNote);
        // currentNoteNum seeds the start index, so it must be a valid index into the generated
        // range.
        mCurrentStartNoteIndex = currentNoteNum;
        this.levelNumber = levelNumber;
    }

    public String getGameId() {
        return ID;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    private int getRandomSemitoneRange(){
        return MathUtils.getRandom(clusterSemitoneSpanMinMax[0], clusterSemitoneSpanMinMax[1]);
    }

    /**
     * Returns distinct notes grown outward from the start note: a note found by stepping ASCENDING
     * is appended after the last one, and a note found by stepping DECENDING is inserted before
     * the first.
     */
    public ArrayList<SimpleNote> generateNewCluster(){
        ArrayList<SimpleNote> cluster = new ArrayList<>();
        SimpleNote mCurrentNote;
        Intervals.Direction direction = Intervals.Direction.ASCENDING;
        int nextStep = MathUtils.getRandom(0,maxIncrementalStartNoteSemitoneChange);

        int currentStartIndexPos = mCurrentStartNoteIndex + nextStep;
        int currentStartIndexNeg = mCurrentStartNoteIndex - nextStep;

        // Example: with 25 notes, start 10 and step 2, both 12 and 8 fit, so the direction is
        // random. With start 24 and step 3, 27 is too high, so the step goes down to 21. With
        // start 2 and step 2, the downward index is 0, which fails the strict > 0 test, so the
        // step goes up.
        if ((currentStartIndexPos < possibleNotes.size()) && (currentStartIndexNeg > 0)){//stepping either way stays
            // in bounds,
            direction = MathUtils.getRandom(0, 1) == 1 ? Intervals.Direction.ASCENDING : Intervals.Direction.DECENDING;//
            // so pick a
            // random direction
        } else{
            if ((currentStartIndexPos >= possibleNotes.size()))//if at upper boundary then we can only decrement (go
                // in opposite direction)
                direction = Intervals.Direction.DECENDING;
            else//if at lower boundary then we can only increment (go in opposite direction)
            direction = Intervals.Direction.ASCENDING;
            // A step that leaves the range both ways is not taken: the start note stays.
            if ((currentStartIndexPos >= possibleNotes.size()) && (currentStartIndexNeg < 0))
                nextStep = 0;
        }

        mCurrentStartNoteIndex = direction.applyOperator(mCurrentStartNoteIndex, nextStep);//move the starting point
        // by the random
        // step
        int currentIndex = mCurrentStartNoteIndex;
        mCurrentNote = possibleNotes.get(currentIndex);
        cluster.add(mCurrentNote);
        int attempts = 0;
        // Up to 100 tries each pick a span and form a candidate from one end of the cluster; a try
        // that lands out of range or on a note already present still uses up one of the 100.
        while(cluster.size() < noteCount){
            if(attempts < 100){


                nextStep = getRandomSemitoneRange();

                // If stepping up from the last note would pass the top of the range, the step is
                // taken down from the first note instead. For example, with 25 notes, last note at
                // 23 and span 3, 26 is too high.
                if((currentIndex + nextStep) >= possibleNotes.size())
                {
                    currentIndex = possibleNotes.indexOf(cluster.get(0));//start from beginning of list
                    direction = Intervals.Direction.DECENDING;
                }else {
                    currentIndex = possibleNotes.indexOf(cluster.get(cluster.size() - 1));
                    direction = Intervals.Direction.ASCENDING;
                }
                int candidateIndex = direction.applyOperator(currentIndex, nextStep);
                if(candidateIndex >= 0 && candidateIndex < possibleNotes.size()){
                    mCurrentNote = possibleNotes.get(candidateIndex);

                    // indexOf compares with equals, so a candidate equal to a note already in the
                    // cluster adds nothing.
                    if(!(cluster.indexOf(mCurrentNote) != -1)){
                        if(Intervals.Direction.ASCENDING.equals(direction))
                            cluster.add(mCurrentNote);
                        else
                            cluster.add(0, mCurrentNote);
                        currentIndex = candidateIndex;
                    }
                }
                attempts++;
            }else {
                //if unable to get new notes in near relation, generate on full range
                int index = MathUtils.getRandom(0, possibleNotes.size() - 1);
                if(index >= 0 && index < possibleNotes.size()){
                    mCurrentNote = possibleNotes.get(index);
                    if(!(cluster.indexOf(mCurrentNote) != -1)){
                        if(Intervals.Direction.ASCENDING.equals(direction))
                            cluster.add(mCurrentNote);
                        else
                            cluster.add(0, mCurrentNote);
                    }
                }
                // Leaving after a single fallback attempt means the returned cluster can hold
                // fewer than noteCount notes.
                break;
            }
        }

        return cluster;
    }



    /**
     * Draws random notes from lc's whole range and keeps only those not yet in the list. It stops
     * only once noteCount distinct notes are collected, so noteCount must not exceed the number of
     * distinct notes in possibleNotes.
     */
    public static ArrayList<SimpleNote> generateCluster(ClusterExerciseParam lc){
        ArrayList<SimpleNote> cluster = new ArrayList<>();
        SimpleNote mCurrentNote;

        int index;
        while(cluster.size() < lc.noteCount){

            index = MathUtils.getRandom(lc.possibleNotes.size() - 1);
            mCurrentNote = lc.possibleNotes.get(index);

            if(!(cluster.indexOf(mCurrentNote) != -1))
                cluster.add(mCurrentNote);

        }

        return cluster;
    }

    /**
     * Returns true when the sizes match and every note of cluster1 equals some note of cluster2,
     * whatever the order. Repeats are not counted, so [A, A, B] and [A, B, B] compare as true.
     */
    public static boolean constainsSameNotes(ArrayList<SimpleNote> cluster1, ArrayList<SimpleNote> cluster2){
        if(cluster1.size() != cluster2.size())
            return false;

        SimpleNote mCurrentNote;
        boolean result = true;
        for(int i = 0; i < cluster1.size(); i++){
            mCurrentNote = cluster1.get(i);
            boolean find = false;
            for(int j = 0; j < cluster2.size(); j++){
                if(cluster2.get(j).equals(mCurrentNote))
                    find = true;

            }
            if(!find)
                result = false;
        }
        return result;
    }

    public int getNoteCount() {
        return noteCount;
    }

    @Override
    public int getExerciseCount() {
        return exerciseCount;
    }
}
