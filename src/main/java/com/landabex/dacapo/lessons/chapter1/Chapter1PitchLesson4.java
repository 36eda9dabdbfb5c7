/*
 * Plays a single 440 Hz reference tone and draws its wave. It reuses the three-button example
 * layout, hides the outer two buttons and relabels the middle one. A tap goes through onClick to
 * playHertz, which sets the wave's cycle count, loads the mp3 from assets into the shared
 * MediaPlayer, and shows the wave while it plays. The player is released on completion, on a load
 * failure, or in onPause, and is recreated on the next tap.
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

public class Chapter1PitchLesson4 extends SimpleIllustrationLessonTextAboveBelowe implements View.OnClickListener {

    /**
     * Null when no tone is loaded; playHertz creates it on demand.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Turns true after the first tap on the single button.
     */
    private boolean mAllowProgress = false;


    @Override
    protected void setupDescriptionAboveStaff(TextView aboveStaffTextView){
        super.setupDescriptionAboveStaff(aboveStaffTextView);
        aboveStaffTextView.setText(R.string.chapter1_lesson4_pitch_part1);
    }

    @Override
    protected void setupDescriptionBelowStaff(TextView belowStaffTextView){
        super.setupDescriptionBelowStaff(belowStaffTextView);
        belowStaffTextView.setText(R.string.chapter1_lesson4_pitch_part2);
    }

    private SineView sineView;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout wrapper = ((LinearLayout) view.findViewById(R.id.imageViewWrapper));
        wrapper.removeAllViews();
        // The same layout as the three-tone lesson, cut down below to one visible button.
        View examples = LayoutInflater.from(getContext()).inflate(R.layout.d_chapter1_pitch_3_examples_layout, wrapper);
        Button button1 = examples.findViewById(R.id.button1);
        Button button2 = examples.findViewById(R.id.button2);
        Button button3 = examples.findViewById(R.id.button3);
        button1.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        // The label is set here as a literal rather than from resources.
        button2.setText("440Hz / A4");

        sineView = examples.findViewById(R.id.sine_view);
        // The wave stays hidden until playback starts.
        sineView.showWave(false);

        // Only the middle button gets a listener, so every click here comes from it.
        button2.setOnClickListener(this);
    }

    @Override
    public void onClick(View sender) {
        sender.getId();
        // Always plays 440 Hz, whatever the sender is.
        playHertz(440);
        // The button turns white on light green after being tapped, and nothing resets it.
        Button b = (Button) sender;
        b.setTextColor(ContextCompat.getColor(getContext(), R.color.d_white));
        b.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.d_lightGreen));

        mAllowProgress = true;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops and frees audio when the screen is paused. The field is nulled even if release
        // throws.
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
        // 440 divided by 110 draws 4 cycles across the view's width.
        sineView.setCyclesForWidth((int) (hertz / 110f));
        // Gives sine440.mp3, which must exist in assets.
        String  assetKey = "sine" + ((int) hertz) + ".mp3";

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // A tone that is still playing is stopped and its player replaced, because
            // setDataSource needs an idle player.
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
                // Closed whether or not setDataSource throws.
                descriptor.close();
            }

            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            sineView.showWave(true);
            // When the tone finishes, the wave is hidden and the player is released and nulled for
            // the next tap.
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
            // On any exception, the error is logged and the half-set-up player is freed so the
            // next call starts from null.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
