/*
 * Arranges between 1 and 20 chords as rows of ChordButtons inside the holder layout. The
 * constructor first picks a fixed row pattern for the chord count and finds the longest row
 * length. It then inflates one row container per pattern entry and fills it with buttons, taking
 * chords from the list in order. Every button is sized by the longest row, so buttons in shorter
 * rows are as wide as those in full ones, and button indexes in the base class run row by row,
 * left to right.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.BrideLix.ChordProgPro.musicUtils.Chord;

import java.util.ArrayList;

public class ChordSelectionHorizontalController extends ChordSelectionController {

    /**
     * Number of buttons in each row, from top to bottom; its entries add up to the chord count.
     */
    private int[] rowLayout = null;
    private int rowCount = 0;
    private int maxNumOfButtonPrRow = 0;

    public ChordSelectionHorizontalController(LinearLayout holderLayout, Context context, ArrayList<Chord> chordsToDisplay) {
        super(holderLayout, context);

        setupLayoutParams(chordsToDisplay);
        layoutRows(chordsToDisplay);

    }

    private void setupLayoutParams(ArrayList<Chord> chordsToDisplay) {

        // A chord count outside 1 to 20 gives null here, and reading its length then fails, so
        // callers must stay within that range.
        this.rowLayout = this.getRowLayoutForChordNumber(chordsToDisplay.size());
        this.rowCount = this.rowLayout.length;
        this.maxNumOfButtonPrRow = this.getHighestRow(this.rowLayout);

    }

    public void removeAllViewsFromHolder() {

        // Each row is emptied before it is removed, and every child of the holder is cast to a
        // LinearLayout row.
        while(this.holderLayout.getChildAt(0) != null) {
            LinearLayout container = (LinearLayout) this.holderLayout.getChildAt(0);
            while(container.getChildAt(0) != null) {
                container.removeViewAt(0);
            }
            this.holderLayout.removeViewAt(0);
        }
    }

    private void layoutRows(ArrayList<Chord> chordsToDisplay) {

        // The offset is the running total of the earlier rows. For 7 chords, the pattern {2, 3, 2}
        // gives offsets 0, 2 and 5, so the rows take chords 0 to 1, 2 to 4 and 5 to 6.
        int offset = 0;

        for(int i = 0; i < this.rowCount; i++) {

            if(i != 0) {
                offset += this.rowLayout[i - 1];
            }

            addChordsToLayout(chordsToDisplay, offset, this.rowLayout[i]);

        }

    }

    private int getHighestRow(int[] rowLayout) {

        // Starts at 0, so an empty pattern gives 0; otherwise the result is the largest entry, for
        // example 5 for {4, 5, 4}.
        int rowIndex = 0;

        for(int i = 0; i < rowLayout.length; i++) {

            if(rowLayout[i] > rowIndex) {
                rowIndex = rowLayout[i];
            }

        }

        return rowIndex;

    }

    /**
     * Each count has a fixed pattern; for example, 5 chords give {1, 3, 1} with a longest row of
     * 3, and 13 chords give {4, 5, 4}.
     */
    private int[] getRowLayoutForChordNumber(int chordNumber) {

        if(chordNumber == 1) {
            return  (new int[]{1});
        } else if(chordNumber == 2) {
            return (new int[]{2});
        } else if(chordNumber == 3) {
            return (new int[]{3});
        } else if(chordNumber == 4) {
            return (new int[]{2, 2});
        } else if(chordNumber == 5) {
            return (new int[]{1, 3, 1});
        } else if(chordNumber == 6) {
            return (new int[]{3, 3});
        } else if(chordNumber == 7) {
            return (new int[]{2, 3, 2});
        } else if(chordNumber == 8) {
            return (new int[]{4, 4});
        } else if(chordNumber == 9) {
            return (new int[]{3, 3, 3});
        } else if(chordNumber == 10) {
            return (new int[]{3, 4, 3});
        } else if(chordNumber == 11) {
            return (new int[]{4, 4, 3});
        } else if(chordNumber == 12) {
            return (new int[]{4, 4, 4});
        } else if(chordNumber == 13) {
            return (new int[]{4, 5, 4});
        } else if(chordNumber == 14) {
            return (new int[]{4, 5, 5});
        } else if(chordNumber == 15) {
            return (new int[]{5, 5, 5});
        } else if(chordNumber == 16) {
            return (new int[]{4, 4, 4, 4});
        } else if(chordNumber == 17) {
            return (new int[]{4, 4, 4, 5});
        } else if(chordNumber == 18) {
            return (new int[]{4, 5, 5, 4});
        } else if(chordNumber == 19) {
            return (new int[]{4, 5, 5, 5});
        } else if(chordNumber == 20) {
            return (new int[]{5, 5, 5, 5});
        }

        return null;
    }

    private LinearLayout getRowContainer() {

        // Inflating against the holder with attachToRoot false gives the row layout params suited
        // to the holder, while the caller adds the row itself.
        return (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.chord_button_horizontal_row_container, this.holderLayout, false);

    }

    private void addChordsToLayout(ArrayList<Chord> sequence, int offset, int internval) {

        LinearLayout container = this.getRowContainer();
        // Each row is attached before its buttons are made, so rows appear in pattern order.
        this.holderLayout.addView(container);

        for(int i = offset; i < offset + internval; i++) {

            Chord chord = sequence.get(i);

            // check for transposeTo
            if(this.tranposeTo != null) {
                // The local chord is replaced by the result of transpose before the button
                // receives it.
                chord = chord.transpose(chord, this.tranposeTo);
            }

            // createChordButton also appends the button to chordButtons, which keeps the button
            // indexes in row order.
            ChordButton newChordButton = this.createChordButton(this.maxNumOfButtonPrRow);

            newChordButton.setChord(chord);
            newChordButton.setChordMode(this.chordMode);
            container.addView(newChordButton);

        }

    }

    public void setParamsToWrapContent(boolean resizeParentToWrapContent) {
        // With false nothing changes. With true, the holder gets new params of full width and
        // content height, replacing its previous params.
        if(resizeParentToWrapContent) {
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            this.holderLayout.setLayoutParams(lp);
            this.holderLayout.invalidate();
        }
    }
}
