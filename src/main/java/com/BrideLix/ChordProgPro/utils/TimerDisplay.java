/*
 * Counts down whole seconds on a background thread and shows the remaining count in a text view
 * found in the given layout. The constructor starts a thread that loops while active. start and
 * stop toggle whether it ticks, reset restores the full count, and release ends the loop. Each
 * tick computes secondLeft from countDownFrom and secondsPast and posts the text update to the
 * activity's UI thread. When the count reaches zero, the tick stops the timer and dispatches a
 * game-over-from-timeout event.
 */
package com.BrideLix.ChordProgPro.utils;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.MyApplication;
import com.BrideLix.ChordProgPro.MyEvent.Event;
import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;

public class TimerDisplay {
    int secondsPast = 0;
    int countDownFrom = 10;
    /**
     * Remaining seconds shown as text; written by the timer thread and read by the posted UI
     * runnable.
     */
    public int secondLeft = countDownFrom;
    // Volatile: the timer thread reads them while the UI thread sets them.
    volatile boolean running = false;
    volatile boolean active = true;
    boolean isThreadStarted = false;
    public Thread timerThread;
    public Runnable updateTextView = new Runnable() {
        @Override
        public void run() {
            updateTextView();
        }
    };
    TextView timerText;
    AppCompatActivity activity;



    public TimerDisplay(View v, final AppCompatActivity activity) {
        super();

        timerText = v.findViewById(R.id.timer_text);
         this.activity = activity;


        timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                isThreadStarted = true;
                while (active) {
                    if (running) {
                        try {
                            // Zero means the countdown has already finished, so the loop only
                            // sleeps until reset restores secondLeft. With countDownFrom 10, the
                            // first tick shows 10 and the eleventh shows 0 and fires the event,
                            // about ten seconds after start.
                            if (secondLeft == 0) {
                                // don't update anything
                            } else {
                                secondLeft = countDownFrom - secondsPast;
                                // Text views may only be changed on the UI thread, so the update
                                // is posted there instead of being run here.
                                activity.runOnUiThread(updateTextView);
                                if (secondLeft <= 0) {
                                    stop();
                                    EventTracker.getIntance().dispatchEvent(Event.GAME_OVER_FROM_TIMEOUT, null);
                                }

                                secondsPast++;

                            }
                            timerThread.sleep((long) 1000);


                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        timerThread.setName("timerThread");
        timerThread.start();
    }


    public boolean getIsRunning() {
        return running;
    }

    public void release() {
        active = false;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
    }

    private void updateTextView() {
        int color;
        // Five seconds or fewer turns the digits red; anything above stays grey.
        if (secondLeft <= 5) {
             color = MyUtils.getColor(R.color.washedOutRed, MyApplication.getInstance().getApplicationContext());

        } else {
             color = MyUtils.getColor(R.color.grey, MyApplication.getInstance().getApplicationContext());

        }
        timerText.setTextColor(color);
        timerText.setText(secondLeft + "");
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;

    }

    /**
     * The value is read again on every tick, so changing it while running shifts the next
     * displayed value; reset also copies it into secondLeft.
     */
    public void setCountDownFrom(int val) {
        countDownFrom = val;
    }
    /**
     * Stops the countdown and then restores the full count; start must be called again before
     * ticking resumes.
     */
    public void reset() {
        if (running) {
            stop();
        }
        secondsPast = 0;
        secondLeft = countDownFrom;
    }

}
