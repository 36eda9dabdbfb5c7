/*
 * RecyclerView adapter that shows a list of integer chord functions as buttons. The label depends
 * on a display mode: the plain number, a roman numeral, or an absolute chord computed by Convert
 * from the stored key and scale mode. A guesses view and a main view read separate settings keys
 * and listen for separate invalidate events. In the main view a tap dispatches CHORD_GUESS with
 * the tapped function. A tap in the guesses view, or a long press in either view, cycles the mode,
 * saves it and rebuilds the labels. Bound holders are remembered by position so that animate can
 * flash one item.
 */
package com.BrideLix.ChordProgPro.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.MyEvent.IEventHandler;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.musicUtils.Convert;
import com.BrideLix.ChordProgPro.musicUtils.Scale;

import java.util.ArrayList;

public class DiatonicFunctionAdapter extends RecyclerView.Adapter<DiatonicFunctionAdapter.DiatonicFunctionViewholder> {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * -1 keeps the item layout's own size. Any other value becomes the width and height, in
     * pixels, of every item in onBindViewHolder.
     */
    int size = -1;
    String onTapEvent = Event.CHORD_GUESS;
    ArrayList<Integer> data = new ArrayList<>();
    /**
     * Labels parallel to data, rebuilt by setChordButtonText whenever data or the mode changes.
     */
    ArrayList<String> chordFunctionsText = new ArrayList<>();
    /**
     * Index is the adapter position, and an entry holds the holder currently bound there or null.
     */
    ArrayList<DiatonicFunctionViewholder> viewHolders = new ArrayList<>();
    ChordMode myChordMode = ChordMode.relative;
    private boolean isGuessTapped = false;
    boolean isGuessesView = false;
    /**
     * Stays null until setIsGuessesView or an invalidate event loads it from settings. It is only
     * used for absolute labels.
     */
    String key = null;
    Scale.Mode mode = Scale.Mode.major;

    /**
     * Returns -1 for a position past the end of data instead of throwing.
     */
    public int getFunctionFromPosition(int position){
        if(data.size() <= position)
            return -1;
        return data.get(position);
    }

    /**
     * The invalidate event is chosen from isGuessesView at construction. setIsGuessesView later
     * does not change which event is listened to.
     */
    public DiatonicFunctionAdapter(Context context,Scale.Mode mode, boolean isGuessesView){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.isGuessesView = isGuessesView;
        if(isGuessesView){
            EventTracker.getIntance().addEventListener(Event.INVALIDATE_VIEW_GUESSES,onInvalidate);
        }
        else{
            EventTracker.getIntance().addEventListener(Event.INVALIDATE_VIEW,onInvalidate);
        }
    }

    /**
     * Reloads only the key for the new view kind. The chord mode is loaded by
     * setValuesForGuessedAdapter or onInvalidate.
     */
    public void setIsGuessesView(Boolean bool) {
        this.isGuessesView = bool;
        if ((isGuessesView)) {
            key = MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES",context);
        } else
            key = MySettings.getSetting("PREF_KEY_SELECTED_SCALE",context);
    }
    public void animateByFunction(int chordFunction){
        // indexOf gives -1 for a function not in data, and animate ignores negative positions.
        animate(data.indexOf(chordFunction));
    }
    /**
     * Any string that matches none of diatonic, romanNumerals or absolute falls back to relative.
     */
    public static ChordMode getChordModeFromString(String chordMode) {
        ChordMode mode = ChordMode.relative;
        if(chordMode.equals(ChordMode.diatonic.toString())){
            mode = ChordMode.diatonic;
        }
        else if(chordMode.equals(ChordMode.romanNumerals.toString())){
            mode = ChordMode.romanNumerals;
        }
        else if(chordMode.equals(ChordMode.absolute.toString())){
            mode = ChordMode.absolute;
        }
        return mode;
    }
    public void animate(int position){
        // Skips positions that are outside the data or that have no holder bound, such as items
        // not yet displayed.
        if(position < 0 || position >= data.size() || position >= viewHolders.size()
                || viewHolders.get(position) == null)
            return;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fadein_fadeout);
        viewHolders.get(position).itemView.startAnimation(anim);
    }

    @NonNull
    @Override
    public DiatonicFunctionViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_view_level_number, parent, false);
        DiatonicFunctionViewholder viewholder = new DiatonicFunctionViewholder(view);
        return viewholder;
    }
    /**
     * Sets the item size and the tap event, then loads the chord mode for this view kind. The
     * labels are not rebuilt here.
     */
    public void setValuesForGuessedAdapter(int size,String onTapEvent){
        this.size = size;
        this.onTapEvent = onTapEvent;
        String chordModeString = isGuessesView ? MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES",context) :
                MySettings.getSetting("PREF_KEY_CHORD_MODE",context);
        myChordMode = getChordModeFromString(chordModeString);
    }
    /**
     * Rereads the mode and key for this view kind from settings, then rebuilds the labels and
     * redraws.
     */
    IEventHandler onInvalidate = new IEventHandler() {
        @Override
        public void callback(Event event) {
            Log.d("mode",MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES",context));
            Log.d("mode",MySettings.getSetting("PREF_KEY_CHORD_MODE",context));
            if(isGuessesView) {
                String chordModeString = MySettings.getSetting("PREF_KEY_CHORD_MODE_GUESSES",context);
                myChordMode = getChordModeFromString(chordModeString);
                key = MySettings.getSetting("PREF_KEY_SELECTED_SCALE_GUESSES",context);
            }
            else {
                String chordModeString = MySettings.getSetting("PREF_KEY_CHORD_MODE",context);
                myChordMode = getChordModeFromString(chordModeString);
                key = MySettings.getSetting("PREF_KEY_SELECTED_SCALE",context);
            }
            setData(data);
        }
    };
    @Override
    public void onBindViewHolder(@NonNull DiatonicFunctionViewholder holder, int position) {
        // Any tap event other than CHORD_GUESS enables the larger font for long labels.
        isGuessTapped = !onTapEvent.equals(Event.CHORD_GUESS);
        if(size != -1)
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(size,size));
        // Only labels longer than two characters, for example a roman numeral like "vii", are set
        // to 20sp, and only when isGuessTapped is true. Other labels keep whatever size the holder
        // already has.
        if(chordFunctionsText.get(position).length() > 2){
            if(isGuessTapped) {
                float fontSize = isGuessTapped ? 20 : 15;
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
        }
        holder.text.setText("" + chordFunctionsText.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so a click reports the item bound in that
                // call.
                if(isGuessesView){
                    nextMode();
                }
                else
                    EventTracker.getIntance().dispatchEvent(Event.CHORD_GUESS, data.get(position));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                nextMode();
                // Returning true consumes the long press, so the click listener does not
                // run on release.
                return true;
            }
        });
        // A recycled holder may still be stored under its previous position. Clearing that entry
        // stops animate from flashing a view that now shows another item. The list is then padded
        // with nulls up to this position.
        int oldPosition = viewHolders.indexOf(holder);
        if(oldPosition != -1)
            viewHolders.set(oldPosition, null);
        while(viewHolders.size() <= position)
            viewHolders.add(null);
        viewHolders.set(position,holder);
    }
    /**
     * Cycles relative → romanNumerals → absolute → relative, and sends diatonic to relative. The
     * new mode is saved under this view's settings key before the labels are rebuilt.
     */
    public void nextMode() {
        if(myChordMode.equals(ChordMode.relative)) {
            myChordMode = ChordMode.romanNumerals;
        }
        else if(myChordMode.equals(ChordMode.romanNumerals)) {
            myChordMode = ChordMode.absolute;
        }
        else if(myChordMode.equals(ChordMode.absolute)) {
            myChordMode = ChordMode.relative;
        }
        else
            myChordMode = ChordMode.relative;
        if(isGuessesView)
            MySettings.setSetting("PREF_KEY_CHORD_MODE_GUESSES",myChordMode.toString(),context);
        else
            MySettings.setSetting("PREF_KEY_CHORD_MODE",myChordMode.toString(),context);

        setData(data);
    }
    public void setData(ArrayList<Integer> dataArray){
        data = dataArray;
        setChordButtonText();
        notifyDataSetChanged();
    }
    /**
     * In relative mode the value 5 becomes "5". The other modes delegate to Convert with the
     * adapter's scale mode, and absolute mode also passes the key.
     */
    public void setChordButtonText() {
        chordFunctionsText = new ArrayList<>();
        Log.d("MyChordMode",myChordMode.toString());
        if(myChordMode.equals(ChordMode.relative)) {
            for (int i = 0; i < data.size(); i++) {
                String txt = "" + String.valueOf(data.get(i));
                chordFunctionsText.add(i, txt);
            }
        }
        else if(myChordMode.equals(ChordMode.romanNumerals)) {
            for (int i = 0; i < data.size(); i++) {
                String txt = Convert.relativeToRomanNumerals(data.get(i),mode);
                chordFunctionsText.add(txt);
            }
        }
        else if(myChordMode.equals(ChordMode.absolute)) {
            for (int i = 0; i < data.size(); i++) {
                String txt = Convert.relativeToAbsolute(data.get(i),mode,key);

                chordFunctionsText.add(txt);
            }
        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * diatonic can be set only through getChordModeFromString, and nextMode never produces it.
     */
    public enum ChordMode {diatonic,romanNumerals, absolute, relative}
    /**
     * Holds the item's label TextView, found once when the holder is created.
     */
    class DiatonicFunctionViewholder extends RecyclerView.ViewHolder {
        TextView text;

        public DiatonicFunctionViewholder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.levelnum);
        }
    }
}
