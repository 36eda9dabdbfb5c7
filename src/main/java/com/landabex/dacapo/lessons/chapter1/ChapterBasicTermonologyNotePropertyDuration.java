/*
 * Lottie lesson about note duration that doesn't start its animation by itself. After the parent
 * builds the text views, a green button 60% of the screen wide and 50dp tall is added next to the
 * text area. Each tap plays the animation once and starts an mp3 player loaded up front. The
 * player is released when the view is destroyed.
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

public class ChapterBasicTermonologyNotePropertyDuration extends SimpleLottieLesson {

    private MediaPlayer player;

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

        // The button is added to the text wrapper's parent, so it sits beside the text area rather
        // than inside it.
        ViewGroup root = (ViewGroup) textWrapper.getParent();
        root.addView(button);
        // One player is made per view creation and reused for every tap.
        player = MyUtils.getMediaPlayer("pitch_ex_with_g_clef_g4_g4_g4.mp3", getContext(), false);

        // A repeat count of 0 plays the animation once per tap instead of looping.
        lottieAnimationView.setRepeatCount(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lottieAnimationView.playAnimation();
                // Calling start on a player that has completed replays the sound from the
                // beginning.
                player.start();
            }
        });
    }

    @Override
    protected boolean isAutoPlayingLottieAnimation(){
        // Stops the parent from playing the animation on load, so it runs only on a tap.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Frees the player when the view goes away, so it doesn't outlive its button.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }

}
