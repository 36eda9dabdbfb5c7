/*
 * Builds PCM bytes for a set of notes on the preparer's thread and delivers them through the
 * inherited onBytePrepared listener. Callers configure it with the chainable setters before run.
 * Notes, direction and speed decide whether they sound together or one after another. Speed starts
 * from the harmonic playback speed setting, converted from BPM to milliseconds.
 */
package com.landabex.dacapo.players;

import android.content.Context;

import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.audiobytes.manangedTrack.PCMBytePreparer;
import com.landabex.dacapo.data.CollectionGuessingLevelParams;
import com.landabex.dacapo.musicUtils.RhythmUtils;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.utils.MySettings;

import java.util.ArrayList;
import java.util.Collections;

public class PCMPrepareMelody extends PCMBytePreparer {
    private float speed;
    private ArrayList<SimpleNote> notes;
    private CollectionGuessingLevelParams.IntervalType direction;

    public PCMPrepareMelody(Context context) {
        super(context);
        // Default speed comes from the stored BPM setting; setTempo or setSpeed overrides it, and
        // whichever is called last wins.
        speed = RhythmUtils.bpmToMillis(MySettings.getIntegerSetting(MySettings.IntegerSetting.harmonicQuestionPlaybackSpeed, context));
    }

    public PCMPrepareMelody setNotes(ArrayList<SimpleNote> notes) {
        this.notes = notes;
        return this;
    }

    public PCMPrepareMelody setDirection(CollectionGuessingLevelParams.IntervalType direction) {
        this.direction = direction;
        return this;
    }

    public PCMPrepareMelody setTempo(int bpm) {
        speed = RhythmUtils.bpmToMillis(bpm);
        return this;
    }

    /**
     * Takes a value already in milliseconds, unlike setTempo, which converts from BPM.
     */
    public PCMPrepareMelody setSpeed(float audioLengthInMillis) {
        this.speed = audioLengthInMillis;
        return this;
    }

    @Override
    public void run() {
        super.run();
        byte[] bytes;
        // With no direction set, all notes are mixed into one chord; with a direction, they are
        // rendered one after another at the current speed.
        if(direction==null) {
            bytes = WaveMixingUtil.getChordAudioBytes(context, notes);
        } else {
            if (CollectionGuessingLevelParams.IntervalType.DESCENDING.equals(direction)) {
                // Reverses a copy of the caller's list, so the caller's notes keep their order
                // after run.
                ArrayList<SimpleNote> descending = new ArrayList<>(notes);
                Collections.reverse(descending);
                bytes = WaveMixingUtil.getMelodicSustainedAudioBytes(context, descending, speed);
            } else {
                // This builds one single-note list per note, but the bytes below are built from
                // notes in their given order.
                ArrayList<ArrayList<SimpleNote>> notesByStrings = new ArrayList<>();
                for (int i = 0; i < notes.size(); i++) {
                    ArrayList<SimpleNote> strings = new ArrayList<>();
                    strings.add(notes.get(i));
                    notesByStrings.add(strings);
                }
                bytes = WaveMixingUtil.getMelodicSustainedAudioBytes(context, notes, speed);
            }
        }
        // Delivery happens on this thread, so the listener must be set before run.
        onBytePrepared.bytePrepared(bytes);

    }
}
