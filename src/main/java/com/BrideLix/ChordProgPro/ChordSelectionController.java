/*
 * Owns a set of ChordButton views placed in a holder layout, along with the state they share: the
 * selection callback, a flag that mutes it, a transpose target and a display mode.
 * createChordButton sizes a button from the holder's current size, wires its click to the callback
 * and appends it, so button indexes follow creation order. The index-based helpers look up buttons
 * in that order, and getIndexesOfChords returns the indexes whose chords pass an IChordMatch.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public class ChordSelectionController {

    protected ArrayList<ChordButton> chordButtons;
    protected OnChordSelected onChordSelected;
    protected boolean isCallbackDisabled = false;
    public LinearLayout holderLayout;
    protected Context context;
    protected String tranposeTo = null;
    protected Chord.ChordMode chordMode = Chord.ChordMode.absolute;

    public ChordSelectionController(LinearLayout holderLayout, Context context) {
        this.chordButtons = new ArrayList<ChordButton>();
        this.holderLayout = holderLayout;
        this.context = context;
    }

    /**
     * The returned indexes match the button list, so they can be passed to the highlight and
     * animate helpers. If no chord matches, the list is empty.
     */
    public ArrayList<Integer> getIndexesOfChords(IChordMatch chordMatcher) {

        ArrayList<Integer> indexes = new ArrayList<>();

        for(int i = 0; i < this.chordButtons.size(); i++) {
            if(chordMatcher.match(this.chordButtons.get(i).getChord())) {
                indexes.add(i);
            }
        }

        return indexes;

    }

    public ChordButton getButtonAtIndex(int index) {
        if(index < 0 || index >= this.chordButtons.size()) return null;
        return this.chordButtons.get(index);
    }

    /**
     * The index must be in range; otherwise getButtonAtIndex returns null and the call on it
     * fails. The same rule holds for the other helpers that take an index.
     */
    public void animateChordButtonAtIndex(final int index) {
        this.getButtonAtIndex(index).animateMyChordView();
    }

    public void highlightChordButtonAtIndex(final int index) {
        this.getButtonAtIndex(index).highlight();
    }

    public void removeHighlight() {

        for (ChordButton chordButton: this.chordButtons) {
            chordButton.removeHighlight();
        }

    }

    public void disableChordSelectionCallback(boolean isDisabled) {

        this.isCallbackDisabled = isDisabled;

    }

    public ChordButton createChordButton(int maxNumberOfButtonsDisplayedPrRow) {

        // The holder must already be laid out; before that its width and height are 0, and so is
        // the width of every button made here.
        final int containerW = this.holderLayout.getWidth();
        final int containerH = this.holderLayout.getHeight();

        int defaultWidth = containerW >= containerH ? containerH : containerW;

        defaultWidth = Math.round(defaultWidth * 0.9f);

        float buttonWidth = new Float(MyUtils.getScreenWidth(this.context)).floatValue();
        float numberOfButtonsPerRow = new Float(MyUtils.getScreenWidth(this.context)).floatValue();

        // Button width is the shorter container side split over the widest row
        if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer division happens before rounding. For example, a 1000 by 600 holder gives
            // 600, then 540, and with 7 buttons per row 540 / 7 = 77, so the round has no effect.
            // Both orientations use the same formula.
            buttonWidth  = defaultWidth / maxNumberOfButtonsDisplayedPrRow;
            buttonWidth = (float) Math.round(buttonWidth);
        } else {
            buttonWidth = defaultWidth / maxNumberOfButtonsDisplayedPrRow;
            buttonWidth = (float) Math.round(buttonWidth);
        }



        ChordButton cb = new ChordButton(this.context, Chord.getTemplate(this.context), (int)buttonWidth);

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks run at click time, so a later setOnChordSelected or
                // disableChordSelectionCallback also applies to buttons already made.
                if(onChordSelected != null && !isCallbackDisabled) {

                    onChordSelected.selected(cb.getChord());

                }

            }
        });

        chordButtons.add(cb);

        return cb;

    }

    public void setOnChordSelected(OnChordSelected onChordSelected) {
        this.onChordSelected = onChordSelected;
    }

    public void removeHighlightChordButtonAtIndex(int i) {

        this.getButtonAtIndex(i).removeHighlight();

    }

    /**
     * Each button's chord is transposed to the target and passed to setTransposedChord, then the
     * button's text is refreshed. The target is also stored for buttons created later.
     */
    public void setTranposeTo(String tranposeTo) {

        this.tranposeTo = tranposeTo;
        for (ChordButton chordButton: chordButtons) {

            chordButton.setTransposedChord(
                    chordButton.getChord().transpose(chordButton.getChord(), tranposeTo));

            chordButton.updateTextViewsWithCorrectType();

        }
    }

    /**
     * The mode is stored as well, so subclasses can apply it to buttons they create afterwards.
     */
    public void setChordMode(Chord.ChordMode chordMode) {

        this.chordMode = chordMode;
        for (ChordButton chordButton: chordButtons) {

            chordButton.setChordMode(chordMode);

        }
    }
}
