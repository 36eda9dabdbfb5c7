/*
 * Lets the learner hear three pure tones an octave apart and see them drawn. onViewCreated
 * inflates a layout with three buttons and a SineView into the parent's illustration container.
 * Each tap goes through onClick to playHertz, which sets how many cycles the wave draws, loads the
 * matching mp3 from assets into the one shared MediaPlayer, and shows the wave while the sound
 * plays. That player is released when a tone finishes, when loading fails, or in onPause, and is
 * rebuilt on the next tap. The buttons the learner has tapped are recorded so that mAllowProgress
 * turns true once all three have been heard.
 */
package com.landabex.dacapo.lessons.chapter1;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.SineView;
import com.landabex.dacapo.lessons.superFragments.SimpleIllustrationLessonTextAboveBelowe;

import java.util.ArrayList;

public class Chapter1PitchLesson3 extends SimpleIllustrationLessonTextAboveBelowe implements View.OnClickListener {




    /**
     * Null whenever no tone is loaded; playHertz creates it lazily.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Becomes true only after each of the three buttons has been tapped at least once.
     */
    private boolean mAllowProgress = false;


    @Override
    protected void setupDescriptionAboveStaff(TextView aboveStaffTextView){
        super.setupDescriptionAboveStaff(aboveStaffTextView);
        aboveStaffTextView.setText(R.string.chapter1_lesson3_pitch_part1);
    }

    @Override
    protected void setupDescriptionBelowStaff(TextView belowStaffTextView){
        super.setupDescriptionBelowStaff(belowStaffTextView);
        belowStaffTextView.setText(R.string.chapter1_lesson3_pitch_part2);
    }

    private SineView sineView;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout wrapper = ((LinearLayout) view.findViewById(R.id.imageViewWrapper));
        wrapper.removeAllViews();
        View examples = LayoutInflater.from(getContext()).inflate(R.layout.d_chapter1_pitch_3_examples_layout, wrapper);
        Button button1 = examples.findViewById(R.id.button1);
        Button button2 = examples.findViewById(R.id.button2);
        Button button3 = examples.findViewById(R.id.button3);

        sineView = examples.findViewById(R.id.sine_view);
        // The wave stays hidden until a tone actually starts.
        sineView.showWave(false);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
    }
    /**
     * Holds distinct button ids in the order they were first tapped.
     */
    private ArrayList<Integer> listOfTappedButtons = new ArrayList<>();

    @Override
    public void onClick(View sender) {
        int id = sender.getId();
        if (id == R.id.button1){
            // The buttons play 220, 440 and 880 Hz, each double the one before.
            playHertz(220);
        } else if(id == R.id.button2){
            playHertz(440);
        } else if(id == R.id.button3){
            playHertz(880);
        }
        // A tapped button turns white on light green to mark it as heard; nothing here sets it
        // back.
        Button b = (Button) sender;
        b.setTextColor(ContextCompat.getColor(getContext(), R.color.d_white));
        b.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.d_lightGreen));

        // Each id is added only once, so repeat taps don't count. For example, taps on 1, 1, 2
        // leave the size at 2, and a later tap on 3 brings it to 3.
        int index = listOfTappedButtons.indexOf(id);
        if(index == -1){
            listOfTappedButtons.add(id);
        }
        if (listOfTappedButtons.size() == 3){
            mAllowProgress = true;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Releases audio when the screen leaves the foreground. The exception is swallowed, and
        // the field is nulled either way so the next tap starts fresh.
        if(mediaPlayer != null){
            try {
                mediaPlayer.release();
            } catch (IllegalStateException e){
                // it must've already been released, so just tell android its not
                // being used any longer:
            }
        }
        mediaPlayer = null;
    }

    private void playHertz(float hertz){
        // Cycles drawn across the width are hertz divided by 110: 220 gives 2, 440 gives 4 and 880
        // gives 8.
        sineView.setCyclesForWidth((int) (hertz / 110f));
        // Builds names such as sine440.mp3 from the whole-number frequency.
        String  assetKey = "sine" + ((int) hertz) + ".mp3";

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // A player that is mid-tone is thrown away and replaced, because setDataSource is only
            // valid on an idle MediaPlayer.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }

            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(assetKey);
            try {
                mediaPlayer.setDataSource(
                        descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength()
                );
            } finally {
                // The descriptor is closed whether or not setDataSource throws.
                descriptor.close();
            }

            // prepare is synchronous and blocks until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            sineView.showWave(true);
            // When a tone ends, the wave is hidden and the player is released and nulled, so the
            // next call builds a new one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer currentPlayer) {
                    sineView.showWave(false);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset or a bad player state, is logged, and the
            // player is released so the next tap starts from null.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
