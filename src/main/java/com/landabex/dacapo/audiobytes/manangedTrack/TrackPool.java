package com.landabex.dacapo.audiobytes.manangedTrack;

import android.util.Log;

import java.util.ArrayList;

public class TrackPool {

    /**
     * Ordered oldest-used first; every returned or stopped track is moved to the end.
     */
    static ArrayList<ManangedTrack> tracks = new ArrayList<>();
    private static int maxTrackCount = 3;


    /**
     * Takes effect on the next getTrack; existing tracks stay in the list.
     */
    public static void setTrackCount(int count) {
        maxTrackCount = count;
    }


    /**
     * will either provide an new {@link ManangedTrack} if {@link TrackPool#maxTrackCount} is not yet reached, or will provide one that has stoped playback
     * if there the first one will be provide, and that is still active {@link ManangedTrack#stop()} will be called at it
     *
     * @return the Acitiv {@link ManangedTrack}
     */
    public static ManangedTrack getTrack() {
        // After a full scan this equals tracks.size(), which decides below whether the pool is
        // full.
        int trackCounter = 0;


        // search for a non playing track
        if (tracks.size() > 0) {
            for (trackCounter = 0; trackCounter < tracks.size(); trackCounter++) {
                ManangedTrack track = tracks.get(trackCounter);


                // return the track, that is ready to replay
                if (!track.isPlaying()) {
                    // remove the track first, and put then at the back
                    tracks.remove(track);
                    tracks.add(track);
                    // Drops any callback left over from the track's previous use.
                    track.setOnComplete(null);
                    return track;

                }
            }
        }


        Log.d("TAG", "TrackCounter:  " + trackCounter + "     Max:" + maxTrackCount);
        // if the pool is full, reuse the oldest track, otherwise build a new one
        if (trackCounter >= maxTrackCount) {

            // Every track is busy and the pool is full, so the oldest one is stopped and reused. A
            // lowered count does not shrink the list.
            ManangedTrack track = tracks.remove(0);
            track.stop();
            tracks.add(track);
            track.setOnComplete(null);
            return track;

        } else {

            // create new track
            ManangedTrack track = ManangedTrack.newInstance();
            tracks.add(track);
            track.setOnComplete(null);
            return track;

        }
    }

    public static void stopAll() {

        for (int i = 0; i < tracks.size(); i++) {
            tracks.get(i).stop();
            tracks.get(i).setOnComplete(null);
        }
    }

    /**
     * Released tracks stay in the list.
     */
    public static void releaseAllTracks() {
        int s = tracks.size();
        for (int i = 0; i < s; i++) {
            tracks.get(i).release();
        }

    }

    /**
     * Unknown ids are ignored. A stopped track moves to the end, as the most recently used.
     */
    public static void stop(int trackID) {

        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getInstanceId() == trackID) {
                ManangedTrack track = tracks.remove(i);
                track.stop();
                track.setOnComplete(null);
                tracks.add(track);
                return;
            }
        }

    }

    public static int getTrackCount() {
        return maxTrackCount;
    }
}
