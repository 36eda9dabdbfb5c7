/*
 * Contract for an instrument view: highlighting a note with a color, label and text size, clearing
 * highlights, and tracking which notes are painted as pressed.
 */
package com.landabex.dacapo.Views;

import com.landabex.dacapo.musicUtils.SimpleNote;

import java.util.ArrayList;

public interface IInstrument {
    void highlightNote(String step, boolean invalidate, int index, int colorResId, String label, int highlightKeyTextSize);

    void removeHighlights();

    void setPaintOnNotePress(boolean b);

    void liftAllPaintedNotes();

    ArrayList<SimpleNote> getPaintedNotes();

    boolean getIsPaintedDown(SimpleNote note);
}
