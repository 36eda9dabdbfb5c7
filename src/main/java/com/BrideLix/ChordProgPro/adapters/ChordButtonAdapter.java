/*
 * Supplies ChordButton views to a RecyclerView for a list of chords. It keeps the chords as given
 * and, once a target key is set, a second list with the same chords transposed to that key, held
 * index for index. Adding chords, replacing the list and transposing all apply the current chord
 * mode, and for "secondary" packs they rerun the secondary-dominant check over the sequence.
 * Binding shows the transposed chord when a key is set and the original otherwise. A finger
 * release or a click reports the original chord at that position through the guess callback.
 */
package com.BrideLix.ChordProgPro.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.customViews.ChordButton;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Chord;
import com.BrideLix.ChordProgPro.utils.MySettings;
import com.BrideLix.ChordProgPro.utils.MyUtils;

import java.util.ArrayList;

public class ChordButtonAdapter extends RecyclerView.Adapter<ChordButtonAdapter.ChordButtonViewholder> {
    final Context context;
    ArrayList<ChordButtonAdapter.ChordButtonViewholder> viewHolders;
    ArrayList<Chord> originalData = new ArrayList<Chord>();
    ArrayList<Chord> transposedData = new ArrayList<>();
    /**
     * Null means nothing is transposed. Once transposeTo sets a key, addChord, setOriginalData and
     * every bound holder use transposedData as well.
     */
    private String transposeToKey = null;
    IOnCallback<Chord> onChordGuessedCallback;
    boolean isGuessedAdapter = false;
    Chord.ChordMode chordMode;
    private int position;
    private String packId;

    /**
     * Any id containing "secondary" in any letter case turns on the secondary-dominant checks.
     * Calling this again with another id leaves them on.
     */
    public void setPackId(String packId) {
        this.packId = packId;
        // if this adapter is dealing with secondary dominant packs we need to do some checks
        if (this.packId.toLowerCase().contains("secondary")) hasSecondaryDominants = true;
    }

    boolean hasSecondaryDominants = false;

    public ChordButtonAdapter(Context context) {
        this.viewHolders = new ArrayList<>();
        this.context = context;
    }

    @Override
    public ChordButtonAdapter.ChordButtonViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Integer division runs before Math.round. A 1080 px side gives a 180 px button, and 1085
        // px also gives 180.
        int screenWidth = MyUtils.getScreenWidth(context);
        int screenHeight = MyUtils.getScreenHeight(context);
        int grabViewWidth = Math.round(screenWidth/6);

        // In landscape the screen height is used instead of the width, so buttons keep the
        // portrait size.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            grabViewWidth = Math.round(screenHeight/6);
        }

        ChordButtonViewholder chordButtonViewholder =
                 new ChordButtonViewholder(new ChordButton(context, Chord.getTemplate(context), grabViewWidth));
        return chordButtonViewholder;
    }

    /**
     * The mode is kept for chords added later and is also pushed onto every chord already held in
     * both lists.
     */
    public void setChordMode(Chord.ChordMode chordMode) {
        this.chordMode = chordMode;
        for(int i = 0; i < originalData.size(); i++){
            originalData.get(i).setChordMode(chordMode);
        }
        if(transposedData != null) {
            for (int i = 0; i < transposedData.size(); i++) {
                transposedData.get(i).setChordMode(chordMode);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ChordButtonAdapter.ChordButtonViewholder holder, int position) {
        // The holder picks its chord here and then serves as the row's own click listener.
        holder.setPosition(position);

        holder.itemView.setOnClickListener(holder);
    }

    /**
     * The count follows originalData. When a key is set, transposedData needs an entry at each of
     * these positions, because setPosition reads it by the same index.
     */
    public int getItemCount() {
        return originalData.size();
    }


    public void addChord(Chord chord){
        // The index is the list size before adding, so the third chord added gets index 2.
        chord.setIndex(originalData.size());
        chord.setChordMode(chordMode);
        originalData.add(chord);
        if(transposeToKey != null){
            // if transposing, add a transposed chord to transposed chords
            Chord transposedChord = chord.transpose(chord, transposeToKey);
            transposedChord.setChordMode(chordMode);
            transposedData.add(transposedChord);
            if(hasSecondaryDominants) {
                Chord.checkAndSetSecondaryDominantsInSequence(transposedData);
            }
        }

        // check for secondary dominants to correct transposing candidates
        if(hasSecondaryDominants){
            // The original sequence is checked as well, so that chords marked as secondary
            // dominants transpose correctly.
            Chord.checkAndSetSecondaryDominantsInSequence(originalData);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The caller's list becomes the adapter's data without being copied. Its chords are renumbered
     * 0..n-1 and given the current mode in place. transposedData is rebuilt from scratch, and
     * stays empty when no key is set.
     */
    public void setOriginalData(ArrayList<Chord> originalData) {
        ArrayList<Chord> origData = originalData;
        this.originalData = origData;
        transposedData = new ArrayList<>();
        for(int i = 0; i < origData.size(); i++){
            Chord orgChord = origData.get(i);
            orgChord.setIndex(i);
            orgChord.setIndexId(i);
            orgChord.setChordMode(chordMode);
            if(transposeToKey != null) {
                transposedData.add(orgChord.transpose(orgChord, transposeToKey));
                Chord chord = transposedData.get(i);
                chord.setIndex(i);
                chord.setChordMode(chordMode);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setChordGuessCallback(IOnCallback<Chord> callback) {
        this.onChordGuessedCallback = callback;
    }

    /**
     * Reports the mode of the first transposed chord, otherwise the first original chord. It falls
     * back to absolute when there are no chords.
     */
    public Chord.ChordMode getChordMode() {
        if(originalData != null && originalData.size() > 0){
            if(transposedData != null && transposedData.size() > 0){
                return transposedData.get(0).getChordMode();
            }
            return originalData.get(0).getChordMode();
        }
        return Chord.ChordMode.absolute;
    }

    public ArrayList<Chord> getOriginalData() {
        return originalData;
    }

    /**
     * The displayed mode here comes from the saved PREF_KEY_CHORD_MODE_GUESSES setting, not from
     * the chordMode field. The whole transposed list is rebuilt and then swapped in, after the
     * secondary-dominant pass when that is enabled.
     */
    public void transposeTo(String newKey) {
        transposeToKey = newKey;
        String chordModeGuess = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES", context);
        ArrayList<Chord> transposeSeq = new ArrayList<>();
        for(int i = 0; i < originalData.size(); i++){
            Chord chord = originalData.get(i);
            Chord transposedChord = chord.transpose(chord, newKey);
            transposeSeq.add(transposedChord);
            // set chord mode for the chords as they will be displayed to the user
            transposeSeq.get(i).setChordMode(chordModeGuess);
        }
        // check and set secondary dominants
        if(hasSecondaryDominants) {
            transposedData = Chord.checkAndSetSecondaryDominantsInSequence(transposeSeq);
        } else {
            transposedData = transposeSeq;
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<Chord> getTransposedData() {
        return transposedData;
    }

    public void setIsGuessedAdapter(boolean isGuessedAdapter) {
        this.isGuessedAdapter = isGuessedAdapter;
    }

    public class ChordButtonViewholder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        ChordButton chordButton;
        private int position;
        public ChordButtonViewholder(ChordButton chordButton) {
            super(chordButton);
            this.chordButton = chordButton;
            // Touch handling is attached once per holder, and onTouch reads whatever position was
            // last bound.
            chordButton.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(context, "button clicked",
                    Toast.LENGTH_SHORT).show();
            // The original, untransposed chord is reported. Its index is reset to the tapped
            // position first, so the callback sees where it sits.
            if(onChordGuessedCallback != null){
                Chord chord = originalData.get(position);
                chord.setIndex(position);
                onChordGuessedCallback.callback(chord);
            }
        }

        public void setChordButtonWithNewChord(Chord chord){
            ((ChordButton)this.itemView).setChord(chord);
        }
        public void animate(){
            ((ChordButton)this.itemView).animateMyChordView();
        }
        public void setTranposedButtonWithNewChord(Chord transposedChord) {
            if(transposedChord != null) {
                ((ChordButton) this.itemView).setTransposedChord(transposedChord);
            }
        }

        /**
         * Stores the position for the touch and click handlers, then shows the chord from the list
         * that matches the current transposition state.
         */
        public void setPosition(int position) {
            this.position = position;

            if(ChordButtonAdapter.this.transposeToKey != null){
                Chord localChord = originalData.get(position);
                Chord transposedChord = localChord.transpose(localChord, ChordButtonAdapter.this.transposeToKey);
                transposedChord.setChordMode(ChordButtonAdapter.this.chordMode);
                chordButton.setChord(transposedData.get(position));
            } else {
                chordButton.setChord(originalData.get(position));
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Each action other than ACTION_UP returns true, which claims the gesture so that the
            // release reaches this listener. The release reports the guess and returns false,
            // leaving that event unconsumed.
            switch(motionEvent.getAction()){
                case MotionEvent.ACTION_UP:
                    if(onChordGuessedCallback != null){
                        Chord chord = originalData.get(position);
                        chord.setIndex(position);
                        onChordGuessedCallback.callback(chord);
                    }
                    return false;
            }
            return true;
        }
    }

}
