/*
 * Wraps a horizontal RecyclerView that shows the chords the player has guessed, passing each
 * change to a ChordButtonAdapter. The constructor starts the adapter with an empty list and the
 * pack id. addChord appends a chord and scrolls to it, while transposeTo and clear redraw the
 * whole list. onDestroy drops the view and context, so addChord must not be called after it.
 */
package com.BrideLix.ChordProgPro.ViewModules;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.adapters.ChordButtonAdapter;
import com.landabex.dacapo.Interface.IOnCallback;
import com.BrideLix.ChordProgPro.musicUtils.Chord;

import java.util.ArrayList;

public class GuessedInterface {

    private RecyclerView recyclerView;
    private ChordButtonAdapter guessedAdapter;
    private Context context;


    public GuessedInterface(RecyclerView recyclerView,String packId, Context context) {

        this.recyclerView = recyclerView;
        this.context = context;
        guessedAdapter = new ChordButtonAdapter(context);
        guessedAdapter.setOriginalData(new ArrayList<Chord>());
        guessedAdapter.setPackId(packId);

        recyclerView.setAdapter(guessedAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
    }


    public void onDestroy(){
        this.recyclerView=null;
        this.context = null;
    }

    public void addChord(Chord chord){
        guessedAdapter.addChord(chord);
        // Scrolls to the last index, the item count minus one, so the newest chord is visible;
        // with three items it scrolls to position 2.
        recyclerView.getLayoutManager().scrollToPosition(guessedAdapter.getItemCount()-1);
    }

    public void setChordMode(Chord.ChordMode chordMode){
        guessedAdapter.setChordMode(chordMode);
    }

    public void transposeTo(String key){
        guessedAdapter.transposeTo(key);
        guessedAdapter.notifyDataSetChanged();
    }

    public void clear(){
        // Replaces the data with a fresh empty list rather than removing items one by one, then
        // redraws everything.
        guessedAdapter.setOriginalData(new ArrayList<Chord>());
        guessedAdapter.notifyDataSetChanged();
    }

    public void setCallback(IOnCallback<Chord> chordIOnCallback){
        guessedAdapter.setChordGuessCallback(chordIOnCallback);
    }
}
