/*
 * Sounds a HarmonicQuestion once. It normalises the start note, tells chords from intervals by
 * trying a cast, and converts the stored playback-speed setting with RhythmUtils.bpmToMillis. A
 * HARMONIC question goes to one SingleHarmonyPlayer that plays all its notes together. Any other
 * type is rendered into bytes by one PCMPrepareMelody and played on a track from TrackPool. Both
 * helpers are created once and reconfigured on each call, and stopAll stops every pooled track.
 */
package com.landabex.dacapo.intervalExercises;

import android.content.Context;

import com.landabex.dacapo.audiobytes.manangedTrack.IBytePrepared;
import com.landabex.dacapo.audiobytes.manangedTrack.SingleHarmonyPlayer;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.musicUtils.Chord;
import com.landabex.dacapo.musicUtils.Chords;
import com.landabex.dacapo.musicUtils.Intervals;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.RhythmUtils;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.players.PCMPrepareMelody;
import com.landabex.dacapo.utils.MySettings;

import java.util.ArrayList;

public class HarmonicQuestionPlayer{

    private final Context context;
    private PCMPrepareMelody melodyPreparer;
    private SingleHarmonyPlayer audioTrackNotePlayer;
    /**
     * Overwritten from settings in every playQuestion before it is used, so a speed change takes
     * effect on the next question.
     */
    private int delay = 500;

    public HarmonicQuestionPlayer(Context context){
        this.context = context;
        melodyPreparer = new PCMPrepareMelody(context);
        audioTrackNotePlayer = new SingleHarmonyPlayer(context);
    }

    public void stopAll(){
        TrackPool.stopAll();
    }

    public void playQuestion(HarmonicQuestion question) {

        SimpleNote startNote = Note.normalizeNote(question.getStartNote());
        CollectionGuessingLevelParams.IntervalType type = question.getType();

        Chord chord = null;
        Intervals.Interval interval;

        boolean isChord = true;
        // The raw HarmonicQuestion returns an Object, and casting a non-Chord throws
        // ClassCastException, which marks the question as an interval. A null structure casts
        // without error and so takes the chord branch.
        try{
            chord = (Chord) question.getHarmonicStructure();
        }
        catch (ClassCastException ex){
            isChord = false;
        }
        delay = RhythmUtils.bpmToMillis( MySettings.getIntegerSetting(MySettings.IntegerSetting.harmonicQuestionPlaybackSpeed, context));

        if(!isChord){
            interval =  (Intervals.Interval) question.getHarmonicStructure();
            // The second tone is always computed upward; for melodic playback the question's type
            // is passed to the preparer separately through setDirection.
            SimpleNote tone2 = Intervals.getNote(startNote, interval, Intervals.Direction.ASCENDING);
            tone2 = Note.normalizeNote(tone2);
            ArrayList<SimpleNote> notes = new ArrayList<>();
            notes.add(startNote);
            notes.add(tone2);
            // getType().equals throws on a null type here, whereas the chord branch compares the
            // other way round and sends a null type to melodic playback.
            if(question.getType().equals(CollectionGuessingLevelParams.IntervalType.HARMONIC)){
                audioTrackNotePlayer.set(notes).playAsync();
            }
            else{
                // Playback starts only when the preparer hands bytes to the callback, which plays
                // them on a track taken from TrackPool.
                melodyPreparer.setDirection(type).setSpeed(delay).setNotes(notes).setCallback(new IBytePrepared() {
                    @Override
                    public void bytePrepared(byte[] bytes) {
                        TrackPool.getTrack().play(bytes);
                    }
                }).prepare();
            }
        }
        else {
            ArrayList<SimpleNote> notes = Chords.getNotes(startNote, chord);
            if(CollectionGuessingLevelParams.IntervalType.HARMONIC.equals(question.getType())){
                audioTrackNotePlayer.set(notes).playAsync();
            }
            else{
                melodyPreparer.setDirection(type).setSpeed(delay).setNotes(notes).setCallback(new IBytePrepared() {
                    @Override
                    public void bytePrepared(byte[] bytes) {
                        TrackPool.getTrack().play(bytes);
                    }
                }).prepare();
            }
        }

    }


}
