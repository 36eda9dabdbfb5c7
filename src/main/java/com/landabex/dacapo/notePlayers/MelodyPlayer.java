/*
 * Plays a melody as one pre-mixed audio buffer while reporting which note is sounding. setMelody
 * must run first: it mixes the notes into bytes through WaveMixingUtil and builds cumulative
 * millisecond offsets from each note's duration. playMelody then sends the bytes to a TrackPool
 * track and starts a polling thread that compares elapsed wall time with those offsets to fire
 * index callbacks. The isPlaying flag is shared between the caller's thread and the polling
 * thread, and stopMelody clears it and stops the track.
 */
package com.landabex.dacapo.notePlayers;

import android.content.Context;

import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.exercise.RelativeMelodicDictation;
import com.landabex.dacapo.musicUtils.Duration;
import com.landabex.dacapo.musicUtils.RelativeNote;
import com.landabex.dacapo.musicUtils.Scale;
import com.landabex.dacapo.musicUtils.SimpleDurationNote;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public class MelodyPlayer extends Thread
{
    Context context;
    /**
     * Holds only the object from the latest getInstance call.
     */
    private static MelodyPlayer instance;
    private boolean isPlaying = false;
    private int currentNoteIndex = 0;
    private Scale.Mode mode = Scale.Mode.MAJOR;
    private IOnCallback<Integer> onNoteIndexPlayed;
    private int senderId;
    private IOnCallback<Boolean> onPlaybackComplete;
    private RelativeMelodicDictation onIndexMovedListener;

    ArrayList<SimpleNote> list;

    float speed;
    byte[] output;

    private MelodyPlayer(Context context) {
        this.context = context;

    }
    /**
     * Each call builds a new MelodyPlayer and stores it, so the melody, listeners and mode set on
     * an earlier instance are not carried over.
     */
    public static MelodyPlayer getInstance(Context context)
    {
        {
            instance = new MelodyPlayer(context);
        }
        return instance;
    }

    public void setMode(Scale.Mode mode) {
        this.mode = mode;
    }

    private SimpleDurationNote[] notes = null;

    /**
     * Running totals in ms: entry i is the summed duration of notes 0 to i, so durations 500, 500
     * and 1000 give 500, 1000 and 2000.
     */
    private long[] durationOffsets;

    public void setMelody(SimpleDurationNote[] notes, SimpleNote tonic, int bpm, IOnCallback<Integer> onNoteIndexPlayed) {

        // One beat in ms, truncated to whole ms: 120 bpm gives 500, 70 bpm gives 857.
        speed = (int) ( ((float) 60 / bpm) * 1000);
        if(list == null)
            list = new ArrayList<>();
        else
        {
            list.clear();
        }

        float[] durations = new float[notes.length];
        for(int i = 0; i < notes.length; i++) {

            list.add(notes[i]);
            durations[i] = speed;
        }


        // Every note is mixed with the same per-beat length, while the callback offsets below use
        // each note's own duration.
        output = WaveMixingUtil.getMelodicSustainedAudioBytes(context, list, speed);

        this.onNoteIndexPlayed = onNoteIndexPlayed;
        this.notes = notes;
        durationOffsets = new long[notes.length];

        long sum = 0;
        for(int i = 0; i < notes.length; i++) {
            SimpleDurationNote note = notes[i];
            sum += note.getDuration().getMillis(bpm);
            durationOffsets[i] = sum;
        }
    }

    Thread melodyAnimationThread = null;
    /**
     * Id returned by TrackPool for the current playback; stopMelody uses it to stop that track.
     */
    int melodyPlayerId = -1;
    public void playMelody() {
        // A second call while playing starts no new polling thread but still plays the bytes
        // again, replacing the stored track id.
        if(!isPlaying)
        {
            isPlaying = true;
            melodyAnimationThread = new Thread(playMelody);
            melodyAnimationThread.start();
        }
        // onPlaybackComplete must be set before this call to be attached to the track.
        melodyPlayerId = TrackPool.getTrack().setOnComplete(onPlaybackComplete).play(output);
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    private Runnable playMelody = new Runnable() {
        @Override
        public void run() {
            currentNoteIndex = 0;
            long timeStarted = 0;
            while (isPlaying)
            {
                try {
                    if(currentNoteIndex >= durationOffsets.length)
                    {
                        isPlaying = false;
                        interrupt();
                        break;
                    }
                    Thread.sleep(5);
                    // The first poll only records the start time and announces index 0 to the
                    // listener; onNoteIndexPlayed is never called for index 0.
                    if(timeStarted == 0) {
                        timeStarted = System.currentTimeMillis();
                        if(onIndexMovedListener != null)
                            onIndexMovedListener.onIndexMoved(currentNoteIndex, senderId);
                        currentNoteIndex++;
                        continue;
                    }
                    // Index i waits for the offset of note i-1, the time all earlier notes take.
                    // With offsets 500, 1000 and 2000, index 1 fires at 500 ms and index 2 at 1000
                    // ms, and the loop ends when the index reaches the array length, so the last
                    // offset is never waited on.
                    long offset = durationOffsets[currentNoteIndex-1];
                    long timePassed = (System.currentTimeMillis() - timeStarted) - offset;

                    // Polling every 5 ms, any poll at or after each offset fires once; the index
                    // then advances, so the same index never fires twice.
                    if(timePassed >= 0) {
                        if(onIndexMovedListener != null)
                            onIndexMovedListener.onIndexMoved(currentNoteIndex, senderId);
                        onNoteIndexPlayed.callback(currentNoteIndex);
                        currentNoteIndex++;
                    }

                } catch (InterruptedException e) {
                    // An interrupted sleep is logged and the loop keeps running while isPlaying
                    // holds.
                    e.printStackTrace();
                }
            }
        }
    };

    public void stopMelody()
    {
        {
            // Clearing the flag ends the polling loop on its next pass.
            isPlaying = false;
            TrackPool.stop(melodyPlayerId);
        }
    }

    /**
     * Plays no sound; it only clears isPlaying when index is at or past the melody length, and
     * needs setMelody to have run.
     */
    public void playNote(int index) {
        if(index >= notes.length)
            isPlaying = false;

    }

    /**
     * The running loop reads the new position on its next pass, but a later playMelody resets it
     * to 0.
     */
    public void setNoteIndex(int currentNoteIndex) {
        this.currentNoteIndex = currentNoteIndex;
    }

    /**
     * Turns scale-relative notes into absolute notes using the tonic and the mode's step pattern.
     * When durations is null every note becomes a quarter; a given array must be at least as long
     * as melody.
     */
    public static SimpleDurationNote[] getMelody(RelativeNote[] melody, Duration[] durations, Scale.Mode mode, SimpleNote tonic)
    {
        int[] pattern = mode.getPattern();

        SimpleDurationNote[] noteSet = new SimpleDurationNote[melody.length];

        if(durations == null)
        {
            durations = new Duration[melody.length];
            for(int i = 0; i < melody.length; i++)
            {
                durations[i] = new Duration(Duration.DurationType.quarter);
            }
        }
        for(int i = 0; i < melody.length; i++)
        {
            SimpleNote note = RelativeNote.getNoteFromRelativeNote(melody[i], tonic, pattern);
            noteSet[i] = new SimpleDurationNote(note.getStep(), note.getOctave(), durations[i]);
        }

        return noteSet;
    }

    public boolean isPlaying() {
        return isPlaying;
    }


    public void setOnPlaybackComplete(IOnCallback<Boolean> onPlaybackComplete) {
        this.onPlaybackComplete = onPlaybackComplete;
    }

    public void setOnIndexMovedListener(RelativeMelodicDictation onIndexMovedListener) {
        this.onIndexMovedListener = onIndexMovedListener;
    }
}
