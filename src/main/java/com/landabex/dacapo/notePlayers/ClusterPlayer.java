/*
 * Plays a list of notes together as one sound. Each call hands the cluster to a new
 * PCMClusterPrep, and when its callback delivers the prepared bytes they are played on a track
 * taken from TrackPool. The two play methods differ only in the volume-adjust value they pass
 * along.
 */
package com.landabex.dacapo.notePlayers;

import android.content.Context;

import com.landabex.dacapo.audiobytes.manangedTrack.IBytePrepared;
import com.landabex.dacapo.audiobytes.manangedTrack.PCMClusterPrep;
import com.landabex.dacapo.audiobytes.manangedTrack.TrackPool;
import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public class ClusterPlayer {
    private final Context context;

    public ClusterPlayer(Context context, ArrayList<SimpleNote> cluster)
    {
        this.context = context;
    }

    public ClusterPlayer(Context context)
    {
        this.context = context;
    }

    public void playCluster(ArrayList<SimpleNote> cluster)
    {
        // Passes -1 as the volume-adjust note where the other method passes the caller's value;
        // playback starts only once prepare() delivers bytes through the callback.
        new PCMClusterPrep(context).setCluster(cluster, -1).setCallback(new IBytePrepared() {
            @Override
            public void bytePrepared(byte[] bytes) {
                TrackPool.getTrack().play(bytes);
            }
        }).prepare();

    }

    public void playClusterWithVolumeAjustedNote(ArrayList<SimpleNote> cluster, int volumeAdjustedtoThisNote)
    {
        new PCMClusterPrep(context).setCluster(cluster, volumeAdjustedtoThisNote).setCallback(new IBytePrepared() {
            @Override
            public void bytePrepared(byte[] bytes) {
                TrackPool.getTrack().play(bytes);
            }
        }).prepare();

    }
}
