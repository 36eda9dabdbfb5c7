/*
 * Tempo demonstration built on the Lottie lesson: a fixed beat animation pulses once per beat
 * while the quiz audio plays. Tapping the added button starts the audio and a background thread.
 * That thread repeatedly posts the animation to the UI thread, then sleeps for a period derived
 * from the quiz tempo. The loop ends once the player stops or is cleared.
 */
package com.landabex.dacapo.lessons.superFragments;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landabex.dacapo.musicUtils.RhythmUtils;

public class TempoExamplesBeat extends SimpleLottieLesson {
    private ImageView imageView;
    /**
     * Default tempo of 60, used when no <quizId>_bpm resource exists; a value that is read
     * persists for later calls.
     */
    int bpm = 60;

    /**
     * Reads the integer <quizId>_bpm and converts it with RhythmUtils.bpmToMillis; the result is
     * the sleep between beat pulses.
     */
    protected int getBpmSpeedInMillis() {
        String quizId = getQuizId();
        try {
            int identifier = getResources().getIdentifier(
                    quizId + "_bpm",
                    "integer", getActivity().getApplicationContext().getPackageName());
            bpm = getResources().getInteger(identifier);
         } catch (final Resources.NotFoundException e) {
        }
        return RhythmUtils.bpmToMillis(bpm);
    }

    @Override
    protected void setupTextviews(ViewGroup container) {
        // super may already add a tap button when <quizId>_button exists; this adds a beat button
        // in every case.
        super.setupTextviews(container);
        setupButton(container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass posts one pulse and sleeps one period. The condition is
                        // checked again on every beat, so stopping or nulling the player in
                        // onPause ends the thread.
                        int millis = getBpmSpeedInMillis();
                        while (player != null && player.isPlaying()){
                            // Views must be changed on the UI thread, so the pulse is posted there
                            // instead of run on this background thread.
                            getActivity().runOnUiThread(animate);
                            try {
                                Thread.sleep(millis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }).start();
                if(player != null && !player.isPlaying()) {
                    player.start();
                }
            }
        });
    }



    /**
     * Always uses the bundled beat.json asset and ignores any quiz file name resource.
     */
    @Override
    protected String getLottieFileName() {
        return "beat.json";
     }

    private Runnable animate = new Runnable() {
        @Override
        public void run() {
            lottieAnimationView.playAnimation();
        }
    };

    // Gets the number of times the animation should loop.
    // Set to LottieDrawable.INFINTE to have it loop indetinitely.
    @Override
    public int getRepeatCount() {
        // The count of 1 holds only until setupButton sets it to 0 right after, so each pulse
        // plays once.
        return 1;
    }

}
