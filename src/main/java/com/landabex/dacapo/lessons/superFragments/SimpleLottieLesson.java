/*
 * Text slide that adds a Lottie animation and optional audio, configured from resources named
 * after the quiz id. When the text views are built, the animation is found or created, loaded and
 * sized from the screen. It then plays automatically after layout or, if the quiz defines button
 * text, starts on a tap that also starts the audio. getButtonText doubles as the autoplay switch,
 * so it must run before the posted play check. The media player is created in onStart and released
 * in onPause when it is playing.
 */
package com.landabex.dacapo.lessons.superFragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.landabex.dacapo.utils.MyDisplayUtils;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class SimpleLottieLesson extends IllustrationFragment {
    /**
     * -1 means loop forever; getRepeatCount refreshes this value from resources.
     */
    protected int repeatCount = -1;
    /**
     * This default is returned while no recognized repeat-mode resource has been read.
     */
    protected RepeatMode mRepeatMode = RepeatMode.REPEAT;

    protected enum RepeatMode {REPEAT, REVERSE};

    private boolean isLooping = true;
    /**
     * Set as a side effect of getButtonText: false when a button string exists, true otherwise.
     */
    private boolean mIsAutoPlayAnimtation = true;

    protected LottieAnimationView lottieAnimationView;
    protected MediaPlayer player;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_lesson_lottie, container, false);
    }

    /**
     * Reads <quizId>_repeat_mode case-insensitively. Only "repeat" and "reverse" change the field,
     * so other text or a missing resource returns the last stored mode, which starts as REPEAT.
     */
    protected RepeatMode getRepeatMode() {
        String quizId = getQuizId();
        try {
            int identifier = getResources().getIdentifier(
                    quizId + "_repeat_mode",
                    "string", getActivity().getApplicationContext().getPackageName());
            String value = getResources().getString(identifier);
            value = value.toLowerCase();

            if("repeat".equals(value)) {
                mRepeatMode = RepeatMode.REPEAT;
            } else if("reverse".equals(value)) {
                mRepeatMode = RepeatMode.REVERSE;
            }
        } catch(final Resources.NotFoundException e) {
        }
        return mRepeatMode;
    }

    //-1 = infinity

    // Gets the number of times the animation should loop.
    // Set to LottieDrawable.INFINTE to have it loop indetinitely.
    public int getRepeatCount() {
        // Reads the integer <quizId>_lottie_repeat_count; a missing resource yields -1.
        String quizId = getQuizId();
        try {
            int identifier = getResources().getIdentifier(
                    quizId + "_lottie_repeat_count",
                    "integer", getActivity().getApplicationContext().getPackageName());
            repeatCount = getResources().getInteger(identifier);
        } catch(final Resources.NotFoundException e) {
            repeatCount = -1;
        }
        return repeatCount;
    }

    /**
     * Order: text lines first, then the animation below them, then the optional button.
     * setupButton must follow setupLottieAnimation because it uses lottieAnimationView.
     */
    @Override
    protected void setupTextviews(ViewGroup container) {
        super.setupTextviews(container);

        setupLottieAnimation(container);

        if(getButtonText() != null) {
            setupButton(container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap restarts the animation. Audio starts only if a player exists and is
                    // not playing, so repeated taps do not interrupt sound already playing.
                    lottieAnimationView.playAnimation();
                    if(player != null && !player.isPlaying()) {
                        player.start();
                    }
                }
            });
        }
    }

    /**
     * Reuses a lottie_animation view if the container holds one; otherwise it creates a centered
     * wrap-content view and appends it. Without a file name the view stays empty and nothing
     * plays.
     */
    private void setupLottieAnimation(ViewGroup container) {
        lottieAnimationView = container.findViewById(R.id.lottie_animation);
        if(lottieAnimationView == null) {
            lottieAnimationView = new LottieAnimationView(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            lottieAnimationView.setLayoutParams(linearLayoutParams);
            container.addView(lottieAnimationView);
        }
        final String lottieFileName = getLottieFileName();
        if (lottieFileName != null) {
            lottieAnimationView.setAnimation(getLottieFileName());
            // REVERSE maps to back-and-forth playback, and REPEAT restarts from the beginning.
            lottieAnimationView.setRepeatMode(getRepeatMode().equals(RepeatMode.REVERSE) ? LottieDrawable.REVERSE : LottieDrawable.RESTART);
            lottieAnimationView.setRepeatCount(getRepeatCount());

            final int[] ratio = getIllustrationAspectRatio();
            // Also decides whether the animation plays automatically
            getButtonText();
            // The bounds are the screen size, so sizing works before the container is laid out.
            setupIllustrationDimensionsBasedOnScreen(lottieAnimationView, MyUtils.getScreenWidth(getContext()), MyUtils.getScreenHeight(getContext()), ratio);

            // Posting defers the autoplay check until the container runs its queued work, after
            // the autoplay flag has been set above.
            container.post(new Runnable() {
                @Override
                public void run() {
                    if(lottieFileName != null && isAutoPlayingLottieAnimation()) {
                        lottieAnimationView.playAnimation();
                    }
                }
            });
        }
    }

    @Override
    protected void grabUIReferences(View view) {
        super.grabUIReferences(view);
    }

    /**
     * The button is 60% of the screen width and 50dp high and shows the quiz text or a default
     * label. It is added to the container's parent, so it sits outside the text container. Setting
     * the repeat count to 0 after setupLottieAnimation overrides the resource count, so each tap
     * plays the animation once.
     */
    protected void setupButton(ViewGroup container, View.OnClickListener listner) {
        Button startAnimationButton = new Button(getContext());

        String buttonText = getButtonText();
        startAnimationButton.setText((buttonText == null) ? getString(R.string.click_me) : buttonText);
        startAnimationButton.setTextColor(Color.WHITE);
        startAnimationButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_green_button));
        startAnimationButton.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(MyUtils.getScreenWidth(getContext()) * .6f), MyDisplayUtils.dpToPx(50, getContext()));
        startAnimationButton.setLayoutParams(buttonParams);

        ViewGroup multichoiceButtons = (ViewGroup)container.getParent();
        multichoiceButtons.addView(startAnimationButton);

        lottieAnimationView.setRepeatCount(0);
        startAnimationButton.setOnClickListener(listner);
    }

    /**
     * A player kept from a previous start is released before a new one is created, so at most one
     * player is held at a time.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(player != null) {
            player.release();
        }
        player = MyUtils.getMediaPlayer(getAudio(), getContext(), false);
    }

    /**
     * Only a playing player is stopped and released here; an idle one survives until the next
     * onStart releases it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    protected boolean isAutoPlayingLottieAnimation() {
        return this.mIsAutoPlayAnimtation;
    }

    /**
     * Reads <quizId>_button and records the outcome in mIsAutoPlayAnimtation: found means tap to
     * play, missing means autoplay. A missing resource resolves to identifier 0, whose lookup
     * throws; the exception is caught and its stack trace printed.
     */
    protected String getButtonText() {
        String btnText = null;
        String quizId = getQuizId();

        int identifier = getResources().getIdentifier(
                quizId + "_button",
                "string", getActivity().getApplicationContext().getPackageName());
        try {
            btnText = getResources().getString(identifier);
            mIsAutoPlayAnimtation = false;//button text set, ergo button must be tapped
        } catch(final Exception e) {
            mIsAutoPlayAnimtation = true;
            btnText = null;
            e.printStackTrace();
        }

        return btnText;
    }
}
