/*
 * Wraps a melody written as scale-relative notes and converts it once into duration notes with
 * MelodyPlayer.getMelody, using the mode and tonic. It hands the result to the shared MelodyPlayer
 * instance and registers itself as the per-note callback. The player reports each played index
 * back through callback, which forwards the matching relative note to an optional listener. On the
 * last index, callback schedules a completion runnable on the main thread two seconds later.
 * Changing the tempo or the notes re-sends the melody to the player, so the player's copy stays in
 * step with these fields.
 */
package com.landabex.dacapo.melody;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.Interface.IRelativePlayable;
import com.landabex.dacapo.exercise.RelativeMelodicDictation;
import com.landabex.dacapo.musicUtils.RelativeNote;
import com.landabex.dacapo.musicUtils.Scale;
import com.landabex.dacapo.musicUtils.SimpleDurationNote;
import com.landabex.dacapo.musicUtils.SimpleNote;
import com.landabex.dacapo.notePlayers.MelodyPlayer;
import com.landabex.dacapo.utils.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class RelativeMelody implements IOnCallback<Integer> {

    private IOnCallback<Boolean> onPlaybackComplete;
    private RelativeNote[] relativeNotes;
    private Scale.Mode mode;
    private SimpleDurationNote[] durationNotes;
    private SimpleNote tonicNote;
    private MelodyPlayer melodyPlayer;
    private IRelativePlayable onNotePlayed;
    private int senderId;
    /**
     * Default tempo of 60, sent to the player by the constructor; setTempo changes it and re-sends
     * the melody.
     */
    private int tempo = 60;
    private RelativeMelodicDictation onIndexMovedListener;

    /**
     * Local playing flag, consulted by isPlaying only while no completion callback is set.
     */
    private boolean isPlaying = false;

    /**
     * Default melody with the possibility to play a whole melody by the melody player.
     * @param mode The tonal context.
     * @param tonic The tonic note.
     * @param relativeNotes A list of RelativeNote.
     * @param ctx The context
     */
    public RelativeMelody(Scale.Mode mode, SimpleNote tonic, RelativeNote[] relativeNotes, Context ctx) {
        // The player is a shared instance, so it holds whichever melody last called setMelody;
        // play re-tags it with this melody's sender id each time.
        melodyPlayer = MelodyPlayer.getInstance(ctx);
        tonicNote = tonic;
        RelativeMelody.this.relativeNotes = relativeNotes;
        RelativeMelody.this.mode = mode;
        // Durations are derived here from the relative notes, mode and tonic; setNotes repeats
        // this step whenever the notes change.
        durationNotes = MelodyPlayer.getMelody(RelativeMelody.this.relativeNotes, null, mode, tonic);
        // Per-instance id from MathUtils.getRandom(0, 100000), applied to the player on every
        // play.
        senderId = MathUtils.getRandom(0, 100000);
        melodyPlayer.setMelody(durationNotes, tonic, tempo, this);
    }

    public ArrayList<RelativeNote> getRelativeNotes() {
        // Copies the elements into a new list, so callers that modify the result do not change
        // this melody's array.
        return new ArrayList<>(Arrays.asList(relativeNotes));
    }
    public SimpleDurationNote[] getDurationNotes() { return durationNotes; }
    public SimpleNote getTonic() { return tonicNote; }

    public void setOnRelativeNotePlayed(IRelativePlayable l) { onNotePlayed = l; }
    public void setTempo(int t) {
        // The player stores the tempo together with the melody, so a new tempo only takes effect
        // after setMelody is called again.
        tempo = t;
        if (melodyPlayer != null)
            melodyPlayer.setMelody(durationNotes, tonicNote, tempo, RelativeMelody.this);
    }


    public void setNotes(RelativeNote[] relativeNotes) {
        this.relativeNotes = relativeNotes;
        durationNotes = MelodyPlayer.getMelody(this.relativeNotes, null, mode, tonicNote);
        if (melodyPlayer != null)
            melodyPlayer.setMelody(durationNotes, tonicNote, tempo, RelativeMelody.this);
    }

    /**
     * Play melody from the melody player, tagged with this melody's sender id.
     */
    public void play() {
        // Set before the player starts, so isPlaying reports true immediately after play.
        isPlaying = true;

        melodyPlayer.setSenderId(senderId);
        melodyPlayer.playMelody();
    }

    public boolean isPlaying() {
        // With a completion callback set, the answer comes from the player; otherwise it is the
        // local flag, which stays true until stop runs or the completion runnable fires two
        // seconds after the last note.
        return (onPlaybackComplete != null) ? melodyPlayer.isPlaying() : isPlaying;
    }

    public void stop() {
        isPlaying = false;
        melodyPlayer.stopMelody();
        // Removing the pending runnable keeps a stopped melody from later firing its completion
        // callback.
        h.removeCallbacks(onPlaybackCompleteRunnable);
    }

    @Override
    public void callback(Integer index) {
        // Listeners receive the class constant SENDER_ID, which is 2, rather than the per-instance
        // senderId.
        if (onNotePlayed != null)
            onNotePlayed.onNotePlayed(relativeNotes[index], SENDER_ID);
        // Example: with 4 notes, the player's index 3 is the last one and schedules completion.
        if (index == relativeNotes.length - 1)
            completeDelayed(2000, onPlaybackComplete);
    }

    private Runnable onPlaybackCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // The field is read when the runnable runs, so a callback assigned after scheduling
            // still gets notified.
            if (onPlaybackComplete != null) onPlaybackComplete.callback(true);
            isPlaying = false;
        }
    };
    /**
     * The handler posts to the main looper, so completion runs on the UI thread whatever thread
     * the player calls back on.
     */
    Handler h = new Handler(Looper.getMainLooper());
    private void completeDelayed(int millis, IOnCallback<Boolean> l) {
        h.postDelayed(onPlaybackCompleteRunnable, millis);
    }

    public static final int SENDER_ID = 2;

    public RelativeNote getNote(int index) {
        // An index past the end returns null instead of throwing; a negative index still throws.
        if (index >= relativeNotes.length) return null;
        return relativeNotes[index];
    }

    public Scale.Mode getMode() { return mode; }


    public void play(IOnCallback<Boolean> l) {
        play();
        // Stored after play() returns; it is fired only through the delayed runnable, after the
        // last note.
        onPlaybackComplete = l;
    }

    public void setOnCompleteCallback(IOnCallback<Boolean> onPlaybackComplete) {
        this.onPlaybackComplete = onPlaybackComplete;
    }

    public int getLength() {
        return relativeNotes.length;
    }

    public void setOnIndexMovedListener(RelativeMelodicDictation l) {
        onIndexMovedListener = l;
        // Also forwarded to the player when one exists, so index movement is reported from
        // playback.
        if (melodyPlayer != null)
            melodyPlayer.setOnIndexMovedListener(l);
    }

    public int getSenderId() {
        return senderId;
    }
}
