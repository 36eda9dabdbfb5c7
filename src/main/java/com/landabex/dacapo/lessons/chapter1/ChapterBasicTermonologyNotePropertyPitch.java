/*
 * Lottie lesson about note pitch. The animation is not started automatically; instead a green
 * button 60% of the screen wide and 50dp tall is added beside the text area. Each tap plays the
 * animation once and starts an mp3 player loaded when the view is built. The same player is kept
 * in a field so onDestroyView can release it.
 */
package com.landabex.dacapo.lessons.chapter1;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.lessons.superFragments.SimpleLottieLesson;
import com.landabex.dacapo.utils.MyDisplayUtils;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class ChapterBasicTermonologyNotePropertyPitch extends SimpleLottieLesson {

    private MediaPlayer pitchPlayer;

    @Override
    protected void setupTextviews(ViewGroup textWrapper) {
        super.setupTextviews(textWrapper);

        Button button = new Button(getContext());
        button.setText(getString(R.string.click_me));
        button.setTextColor(Color.WHITE);
        button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_green_button));
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (MyUtils.getScreenWidth(getContext()) * .6f),
                MyDisplayUtils.dpToPx(50, getContext())
        ));

        // Placed in the text wrapper's parent, so the button appears as a sibling of the text
        // area.
        ViewGroup root = (ViewGroup) textWrapper.getParent();
        root.addView(button);
        // The final local is what the click listener captures; the field copy below exists only so
        // it can be released later.
        final MediaPlayer player = MyUtils.getMediaPlayer("pitch_ex_with_g_clef_g4_e5.mp3", getContext(), false);
        pitchPlayer = player;

        // A repeat count of 0 makes each tap run the animation a single time.
        lottieAnimationView.setRepeatCount(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lottieAnimationView.playAnimation();
                // After playback completes, start replays the clip from the beginning.
                player.start();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player once the view is torn down, and nulls the field so it is not
        // released twice.
        if (pitchPlayer != null) {
            pitchPlayer.release();
            pitchPlayer = null;
        }
    }

    @Override
    protected boolean isAutoPlayingLottieAnimation(){
        // Keeps the animation still until the button is tapped.
        return false;
    }
}
