/*
 * Plays a list of notes in order, holding each for its duration and then stopping it. Each note
 * plays through a clip player shared by every occurrence of the same note and octave. A worker
 * thread started in the constructor loops while the player is active. play(), pause() and stop()
 * only toggle the isPlaying flag that the worker acts on, and stop() also rewinds to the first
 * note. Reaching the end of the list calls stop(), so playback rewinds and halts. release() ends
 * the worker, waits for it and releases every clip player; setNewSequence replaces the notes and
 * rebuilds the players.
 */
package com.BrideLix.ChordProgPro.audio;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyNoteSequencePlayer extends MyAudioPlayer implements IMusicPlayer {

    private HashMap<String, MySingleClipAudioPlayer> noteForPlayer;
    private ArrayList<SimpleNote> uniqueNotes;
    private ArrayList<SimpleNote> noteSequence;

    /**
     * Polled by the worker; it is true from play() until pause() or stop().
     */
    private boolean isPlaying = false;
    private boolean isRunning = false;
    /**
     * Index of the next note to play; stop() resets it to 0, and pause() leaves it, so play()
     * resumes from there.
     */
    int currentIndex = 0;

    Thread notePlayingThread;

    /**
     * Volatile so the worker sees release() clearing it and leaves its loop.
     */
    private volatile boolean isActive = true;

    public MyNoteSequencePlayer(Context context, int pianoId , ArrayList<SimpleNote> noteSequence) {
        super(context, pianoId);

        this.noteSequence = noteSequence;

        uniqueNotes = getUniqueNotes(this.noteSequence);

        noteForPlayer = setupPlayers(this.uniqueNotes);

        notePlayingThread = new Thread(getChordPlayerRunnable());
        notePlayingThread.setName("Noteplaying thread");
        notePlayingThread.start();
    }

    public Runnable getChordPlayerRunnable(){
        return new Runnable() {
            @Override
            public void run() {

                // loop
                while (isActive) {


                    if (isPlaying) {

                        // Handles an index already past the end. For example, with an empty
                        // sequence, play() leads straight to stop() on the worker's next pass.
                        if (currentIndex >= noteSequence.size()) {
                            stop();
                            continue;
                        }

                        SimpleNote currentNote = noteSequence.get(currentIndex);
                        // Built by the same concatenation setupPlayers uses for its map keys, so
                        // the lookup finds that note's player.
                        String key = currentNote.getNote() + currentNote.getOctave();

                        MySingleClipAudioPlayer currentNotePlayer = noteForPlayer.get(key);

                        playNote(currentNotePlayer);

                        try {
                            // The sleep holds the note for its duration. An interrupt from
                            // release() skips the stopNote call and the index increment, and the
                            // loop then exits on isActive.
                            Thread.sleep(noteSequence.get(currentIndex).getDurationMillis());

                            stopNote(noteForPlayer.get(key));

                            currentIndex++;

                            // After the last note, for example index 3 in a list of 3, stop()
                            // clears isPlaying and rewinds the index to 0.
                            if (currentIndex == noteSequence.size()) {
                                stop();
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
        };
    }

    private void playNote(MySingleClipAudioPlayer currentNotePlayer) {

        if (currentNotePlayer != null) {
            currentNotePlayer.play();
        } else {
            // Reached when no player exists for the key; the note is skipped, but its duration
            // still passes in the sleep that follows.
            Log.d("Test", "test");
        }
    }

    private void stopNote(MySingleClipAudioPlayer currentNotePlayer) {
        if (currentNotePlayer != null) {
            if (currentNotePlayer.isPlaying()) {
                currentNotePlayer.stop();
            }
        }
    }

    @Override
    public void play() {

        isPlaying = true;
        super.play();
    }

    @Override
    public void pause() {

        isPlaying = false;

        super.pause();
    }

    @Override
    public void stop() {

        isPlaying = false;
        currentIndex = 0;

        super.stop();
    }

    @Override
    public boolean isPlaying(){
        return isPlaying;
    }

    private ArrayList<SimpleNote> getUniqueNotes(ArrayList<SimpleNote> notes) {

        ArrayList<SimpleNote> list = new ArrayList<>();

        if (notes != null) {

            for (int i = 0; i < notes.size(); i++) {
                SimpleNote note = notes.get(i);

                // Duplicates are decided by SimpleNote's equals, and notes are kept in order of
                // first appearance.
                int index = list.indexOf(note);

                if (index == -1) {
                    list.add(note);
                }
            }
        }

        return list;
    }

    public HashMap<String, MySingleClipAudioPlayer> setupPlayers(ArrayList<SimpleNote> uniqueNotes) {

        HashMap<String, MySingleClipAudioPlayer> map = new HashMap<>();
        int id = 0;

        for (SimpleNote note : uniqueNotes) {

            // Only the filename is lower-cased; the map key keeps the original case, and that key
            // is what the worker looks up.
            String filename = (note.getNote() + note.getOctave() + ".mp3").toLowerCase();

            // Ids are numbered from 0 in order of first appearance.
            MySingleClipAudioPlayer player = new MySingleClipAudioPlayer(this.context, filename, id);

            map.put(note.getNote() + note.getOctave(), player);

            id++;
        }

        return map;
    }

    @Override
    public boolean isPrepared(){
        return true;
    }

    @Override
    public void release() {

        this.isActive= false;
        this.isPlaying = false;

        // The interrupt wakes the worker from a note's sleep, so join returns without waiting out
        // the rest of that duration.
        notePlayingThread.interrupt();
        try {
            notePlayingThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // The worker has finished before this point, so it cannot use a player while the players
        // are being released.
        releaseNotePlayers();

        noteForPlayer.clear();
        noteSequence = null;
        uniqueNotes = null;
        noteForPlayer = null;

        notePlayingThread = null;
        super.release();
    }

    private void releaseNotePlayers() {
        for (Map.Entry<String, MySingleClipAudioPlayer> pairs : noteForPlayer.entrySet()) {
            try {
                if (pairs.getValue() != null) {
                    pairs.getValue().release();
                }
            }catch (IllegalStateException e){}
        }
    }

    public void setNewSequence(ArrayList<SimpleNote> notes) {

        // stop() rewinds the index to 0 before the new list is installed, and the old players are
        // released before new ones replace them.
        stop();
        if (noteForPlayer != null) {
            releaseNotePlayers();
        }
        noteSequence = notes;
        uniqueNotes = getUniqueNotes(noteSequence);
        noteForPlayer = setupPlayers(uniqueNotes);
    }
}
