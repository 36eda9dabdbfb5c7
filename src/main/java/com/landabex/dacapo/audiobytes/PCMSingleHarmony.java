/*
 * Holds the notes of one chord and, when run, mixes their piano samples into a single PCM array
 * through WaveMixingUtil.getChordAudioBytes, then hands that array to the inherited onBytePrepared
 * listener. set() and clear() return this, so calls can be chained before run.
 */
package com.landabex.dacapo.audiobytes;

import android.content.Context;

import com.landabex.dacapo.audiobytes.manangedTrack.PCMBytePreparer;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

/**
 * Used to play a single PCM byte array.
 *
 * To prepare the bytes of the chord, use set()
 */

public class PCMSingleHarmony extends PCMBytePreparer {

    private SimpleNote note;

    private ArrayList<SimpleNote> notes = new ArrayList<>();
    public PCMSingleHarmony(Context context) {
        super(context);
    }

    public PCMSingleHarmony clear() {
        notes.clear();
        return this;
    }

    public PCMSingleHarmony set(SimpleNote note){
        this.note = note;
        notes.clear();
        notes.add(note);
        return this;
    }


    public PCMSingleHarmony set(ArrayList<SimpleNote> notes){
        // Keeps the caller's list itself rather than a copy, so later clear() calls empty that
        // same list.
        this.notes = notes;
        return this;
    }

    @Override
    public void run() {
        byte[] bytes = WaveMixingUtil.getChordAudioBytes(context, notes);
        onBytePrepared.bytePrepared(bytes);
    }
}
