/*
 * Shows a status line for the game in a TextView, with the text chosen by setState from
 * StatusStates. Nothing shows until setIsOn(true) is called; while it is off, setState blanks the
 * text and keeps the old state. ON_REPLAY_COMPLETE starts a main-thread runnable that runs every 3
 * seconds while that state holds, replacing the replay hint with the next-button hint after the
 * first 3 seconds. destroy cancels the pending runnable.
 */
package com.BrideLix.ChordProgPro.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MyStatusTextController {

    private final Context context;
    private final TextView textView;
    private boolean isOn;
    StatusStates currentState = StatusStates.WAITING_TO_START;
    Handler handler;
    Runnable animate;
    boolean isAnimating = false;

    public MyStatusTextController(TextView textView, Context context) {

        handler = new Handler(Looper.getMainLooper());

        animate = new Runnable() {

            @Override
            public void run() {
                //Only continue while the replay-complete state is still active.
                if(!currentState.equals(StatusStates.ON_REPLAY_COMPLETE)){
                    return;
                }

                //Switch to the follow-up hint if the replay hint is still shown
                String displayText = textView.getText().toString();

                // After the first swap the text stays the same, but the runnable keeps posting
                // itself again every 3000 ms until the state changes.
                String nextDisplayText = displayText.equals("Press the chords to hear them one by one") ? "Press the next button to go to the next audio clip" : displayText;

                textView.setText(nextDisplayText);
                animateIn(3000);
            }
        };

        this.context = context;
        this.textView = textView;

        // isOn is still false at this point, so the constructor only blanks the text.
        setState(StatusStates.WAITING_TO_START);

    }
    public void setIsOn(boolean bool){
        isOn = bool;
    }

    public void setState(StatusStates state){
        //Status text is switched off
        if(!isOn && textView != null){
            textView.setText("");
            return;
        }

        this.currentState = state;
        // ON_SEQUENCE_COMPLETE leaves isAnimating as it was, and every other state clears it;
        // ON_REPLAY_COMPLETE then sets it again.
        if(!currentState.equals(StatusStates.ON_SEQUENCE_COMPLETE)) isAnimating = false;

        switch(currentState){
            case WAITING_TO_START:
                textView.setText("Press play to start");
                break;
            case PLAYING:
                textView.setText("Press the chords you hear");
                break;
            case ON_MISTAKE:
                textView.setText("Ouuuch...That's not right");
                break;
            case ON_CORRECT:
                textView.setText("Correct");
                break;
            case ON_SEQUENCE_COMPLETE:
               textView.setText("Sequence complete... Replaying");
                break;
            case ON_REPLAY_COMPLETE:
                isAnimating = true;
                // The runnable is posted before the hint is set, but it first runs 3000 ms later,
                // when the hint is already showing.
                animateIn(3000);
                textView.setText("Press the chords to hear them one by one");
                break;
        }
    }

    private void animateIn(int millis) {

        handler.postDelayed(animate, millis);
    }
    public void destroy(){
        if(handler != null && animate != null){
            // Removes the pending post before the handler reference is dropped.
            handler.removeCallbacks(animate);
        }
        animate = null;
        handler = null;
    }

    public enum StatusStates{
        WAITING_TO_START,
        PLAYING,
        ON_MISTAKE,
        ON_CORRECT,
        ON_SEQUENCE_COMPLETE,
        ON_REPLAY_COMPLETE
    }
}
