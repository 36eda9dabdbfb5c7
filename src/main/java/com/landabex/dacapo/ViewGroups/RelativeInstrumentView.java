/*
 * Shows a range of relative notes as round buttons, and only notes in a required set are
 * clickable. setRange must run first: it stores the range, builds the buttons and gives each
 * button an id equal to its index in the range. Clicks, animate and getIndex all map between notes
 * and buttons through that shared index. A click reports the note to an IRelativePlayable and
 * remembers the button, which setFeedBackOnClickedButton then colours green or red.
 */
package com.landabex.dacapo.ViewGroups;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IRelativePlayable;
import com.landabex.dacapo.musicUtils.RelativeNote;
import com.landabex.dacapo.utils.MyDisplayUtils;

import java.util.ArrayList;

public class RelativeInstrumentView extends LinearLayout implements View.OnClickListener{

    /**
     * Passed as the sender with every note reported from this view.
     */
    public static final int SENDER_ID = 1;
    private IRelativePlayable relativePlayable;
    private ArrayList<RelativeNote> relativeNotes;
    /**
     * Holds the buttons in the same order as relativeNotes, so position i in either list is the
     * same note.
     */
    private ArrayList<Button> buttons=new ArrayList<>();

    /**
     * Null until the first click; setFeedBackOnClickedButton needs it to be set.
     */
    private Button lastClicked=null;
    Handler handler = new Handler(Looper.getMainLooper());
    Animation animation;

    public RelativeInstrumentView(Context context) {
        super(context);
        init(context);
    }

    public RelativeInstrumentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelativeInstrumentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RelativeInstrumentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public  void init(Context context){
        animation = AnimationUtils.loadAnimation(getContext(),R.anim.pulse);

    }

    public void setRange(ArrayList<RelativeNote> range, ArrayList<RelativeNote> requiredNotes, IRelativePlayable relativePlayable){
        // Clears the previous range, so a second call rebuilds everything from scratch.
        removeAllViews();
        buttons.clear();
        this.relativePlayable =relativePlayable;
        relativeNotes = range;

        setGravity(Gravity.CENTER);
        // Replaces any params the parent gave this view with full width and wrap height.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


        // Up to 10 notes fit on one horizontal row.
        if(range.size()<=10) {
            setOrientation(HORIZONTAL);
            for (int i = 0; i < range.size(); i++) {
                // contains relies on RelativeNote equality, not identity.
                boolean enabled = requiredNotes.contains(range.get(i));
                Button button = createButton(range.get(i), enabled, i);
                buttons.add(button);
                addView(button);
            }
        }else{
            // split the notes over two rows
            setOrientation(VERTICAL);
            LinearLayout addSynchroon =null;
            // The second row starts at floor(size / 2): 13 notes give a middle of 6, so the first
            // row holds 6 buttons and the second holds 7.
            int middle =(int)(Math.floor((float) range.size() / 2f));
            for(int i=0;i<range.size();i++){
               RelativeNote note = range.get(i);
               // A new row container is created at index 0 and again at middle, and every button
               // goes into the current container.
               if(i==middle ||i==0){
                   addSynchroon = new LinearLayout(getContext());
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                   addSynchroon.setLayoutParams(params);
                   addSynchroon.setGravity(Gravity.CENTER);
                   addView(addSynchroon);
               }
                Button button = createButton(note,requiredNotes.contains(note),i);
               buttons.add(button);
               addSynchroon.addView(button);
            }
        }
    }

    private Button createButton(RelativeNote note, boolean enabled, int index){
        Button button = new Button(getContext());
        button.setText(""+note.getStep());
        button.setGravity(Gravity.CENTER);
        int radius =MyDisplayUtils.dpToPx(50,getContext());
        LayoutParams params = new LayoutParams(radius,radius);
        params.gravity = Gravity.CENTER;
        params.setMargins(10,10,10,10);
        button.setLayoutParams(params);
        // Notes that are not required are drawn at half opacity and get no click listener.
        float normalOpacity = enabled?1f:0.5f;
        if(enabled) {
            button.setOnClickListener(this);
        }
        // The id is the note's index in the range; onClick reads it back.
        button.setId(index);
        button.setAlpha(normalOpacity);
        button.setBackground(ContextCompat.
                getDrawable(getContext(), R.drawable.white_button));
        return button;
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();
        lastClicked=(Button)v;

        if(relativePlayable!=null){
            relativePlayable.onNotePlayed(relativeNotes.get(index),SENDER_ID);
        }
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            resetButtonColors();
        }
    };

    public void resetButtonColors(){
        for(int i=0;i<buttons.size();i++) {
            buttons.get(i).setBackground(ContextCompat.
                    getDrawable(getContext(), R.drawable.white_button));
        }
    }


    public void setFeedBackOnClickedButton(boolean isCorrect){
        // Removes any posted runnable that would reset the colours, so it cannot clear the
        // feedback set below.
        handler.removeCallbacks(runnable);
        resetButtonColors();

        if(isCorrect){
            lastClicked.setBackground(ContextCompat.
                    getDrawable(getContext(), R.drawable.green_button));
        }else{
            lastClicked.setBackground(ContextCompat.
                    getDrawable(getContext(), R.drawable.red_button));

        }
    }

    public void animate(RelativeNote note){
        // indexOf uses equality; a note that is not in the range gives -1 and is ignored.
        int position = relativeNotes.indexOf(note);
        Log.d("RelativenoteIndex",""+position);
        if(position!=-1) {
            // A fresh animation is loaded for each call.
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.pulse);
            buttons.get(position).startAnimation(animation);
        }
    }

    /**
     * Returns -1 for a note not in the range, which animate(int) then skips.
     */
    public int getIndex(RelativeNote note){
        return  relativeNotes.indexOf(note);
    }

    public void animate(int index){
        // Any other index must be below the number of buttons.
        if(index!=-1) {
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.pulse);
            buttons.get(index).startAnimation(animation);
        }
    }

}
