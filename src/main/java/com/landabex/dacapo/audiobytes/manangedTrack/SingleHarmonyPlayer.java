package com.landabex.dacapo.audiobytes.manangedTrack;

import android.content.Context;

import com.landabex.dacapo.audiobytes.PCMSingleHarmony;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public class SingleHarmonyPlayer implements IBytePrepared {

    PCMSingleHarmony PCMPrepareHarmony;


    public SingleHarmonyPlayer(Context context) {
        PCMPrepareHarmony = new PCMSingleHarmony(context);

    }

    /**
     * Clears the notes set before, so only this note is prepared and played.
     */
    public void playNote(SimpleNote note) {
        // prepare PCM bytes from the given note
        this.PCMPrepareHarmony
                .clear()
                .set(note)
                .setCallback(this)
                .prepare();
    }

    public SingleHarmonyPlayer set(SimpleNote note) {
        this.PCMPrepareHarmony.set(note);
        return this;
    }

    /**
     * Clears first, so the cluster replaces any previously set notes.
     */
    public SingleHarmonyPlayer set(ArrayList<SimpleNote> cluster) {
        clear();
        this.PCMPrepareHarmony.set(cluster);
        return this;
    }

    public SingleHarmonyPlayer clear() {
        this.PCMPrepareHarmony.clear();
        return this;
    }


    /**
     * is used for playing chord. Can be exite vor single note, but it is not recomened since, playing the nodes is simpler
     */
    public void playAsync() {

        // prepare PCM bytes from the calles chord
        this.PCMPrepareHarmony.setCallback(this).prepare();
        // handle the prepared bytes within bytePrepared
    }

    /**
     * Runs on the preparer's thread. The bytes go to whichever track the pool hands out, which may
     * stop the oldest playing track.
     */
    @Override
    public void bytePrepared(byte[] data) {
        // play the PCM bytes
        TrackPool.getTrack().play(data);

    }
}
