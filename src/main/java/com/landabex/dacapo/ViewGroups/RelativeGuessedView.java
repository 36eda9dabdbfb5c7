/*
 * Centred row of slot buttons, one per note of a melody, that show the user's guesses.
 * setMelodyLength builds the buttons with ids 0 to length-1. The other methods find a slot by that
 * index through findViewById, and a click reports the clicked slot's index to the registered
 * IOnIndexClicked.
 */
package com.landabex.dacapo.ViewGroups;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnIndexClicked;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class RelativeGuessedView extends LinearLayout implements View.OnClickListener{

    private IOnIndexClicked onButtonClicked;
    /**
     * One pulse animation, loaded once and shared by every slot.
     */
    private Animation animation;


    public RelativeGuessedView(Context context) {
        super(context);
        init(context);
    }

    public RelativeGuessedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public RelativeGuessedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RelativeGuessedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context){

        setGravity(Gravity.CENTER);
        if(android.os.Build.VERSION.SDK_INT>=21) {
            setClipToOutline(false);
        }
        setClipChildren(false);
        setClipToPadding(false);
        // This padding and the margins below are raw pixels, not dp.
        setPadding(10,20,20,10);
        animation = AnimationUtils.loadAnimation(getContext(),R.anim.pulse);


    }

    public void animateSlotAtIndex(int index) {
        // index must be a slot created by the last setMelodyLength; otherwise findViewById returns
        // null.
        findViewById(index).startAnimation(animation);
    }

    public void setBackground(int index, int resource){
        findViewById(index).setBackground(
                ContextCompat.getDrawable(getContext(),resource)
        );
    }

    /**
     * Replaces the slot's text and pulses it; the index rule of animateSlotAtIndex applies here
     * too.
     */
    public void setText(String text, int index){
        Button button = findViewById(index);
        button.setText(text);
        button.startAnimation(animation);
    }

    public void setMelodyLength(int length){

        // Drops the old slots, so repeated calls replace the row instead of appending to it.
        removeAllViews();
        int radius=50;
        int buttonRadius = MyDisplayUtils.dpToPx(radius,getContext());

        for(int i=0;i<length;i++){
            Button button = new Button(getContext());
            LayoutParams params = new LayoutParams(buttonRadius,buttonRadius);
            params.setMargins(10,10,10,10);
            button.setLayoutParams(params);
            button.setId(i);
            button.setBackground(ContextCompat.
                    getDrawable(getContext(), R.drawable.white_button));
            // Placeholder text until setText fills the slot.
            button.setText("_");
            button.setGravity(Gravity.CENTER);
            button.setPadding(5,5,5,5);
            button.setOnClickListener(this);
            addView(button);
        }
    }


    @Override
    public void onClick(View v) {
        if(onButtonClicked!=null){
            // The view's id is its slot index, set when the button was created.
            onButtonClicked.onClick(v.getId());
        }
    }

    public void setOnIndexClicked(IOnIndexClicked onButtonClicked){
        this.onButtonClicked = onButtonClicked;
    }

}
