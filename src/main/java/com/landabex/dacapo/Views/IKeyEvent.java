/*
 * Listener told when a key is pressed or released, with its MIDI note and index.
 */
package com.landabex.dacapo.Views;

public interface IKeyEvent {
    void onKeyPress(int midiNoteId, int keyIndex);

    void onKeyRelease(int midiNoteId, int keyIndex);
}
