/*
 * Copies a note cluster with the note at one index doubled, then mixes the copy into chord audio
 * bytes on a background thread and hands them to the callback.
 */
package com.landabex.dacapo.audiobytes.manangedTrack;

import android.content.Context;

import com.landabex.dacapo.audiobytes.WaveMixingUtil;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public class PCMClusterPrep extends PCMBytePreparer {

    ArrayList<SimpleNote> localCluster = new ArrayList<>();
    public PCMClusterPrep(Context context) {
        super(context);
    }


    public PCMBytePreparer setCluster(ArrayList<SimpleNote> cluster, int interval) {
        localCluster.clear();
        for (int i = 0; i < cluster.size(); i++) {
            localCluster.add(cluster.get(i));
            // For example, cluster [A,B,C] with interval 1 becomes [A,B,B,C]; an interval outside
            // the indexes adds nothing.
            if (i == interval) {
                localCluster.add(cluster.get(i));
            }
        }

        return this;
    }

    @Override
    public void run() {
        super.run();
        byte [] bytes = WaveMixingUtil.getChordAudioBytes(context, this.localCluster);
        // setCallback must have been called before prepare, or this has no receiver.
        onBytePrepared.bytePrepared(bytes);
    }
}
