/*
 * Declares note playback by SimpleNote or by name: play, prepare and stop single notes, plus
 * stopping every note and releasing resources.
 */
package com.landabex.dacapo.notePlayers;

import com.landabex.dacapo.musicUtils.SimpleNote;

public interface IMusicToneProvider {
    void play();
    void playNote(SimpleNote simpleNote);
    void playNote(String note, int octave);
    void playNote(String name);
    void playNote(SimpleNote simpleNote, float volume);
    void prepareNote(SimpleNote simpleNote);
    void prepareNote(String name, int octave);
    void stopNote(SimpleNote simpleNote);
    void stopNote(String name);
    void release();
    void stopAll();
}
