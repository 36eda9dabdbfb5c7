/*
 * Plays a Lottie check or cross animation as feedback for a right or wrong answer, optionally with
 * a sound, and reports start and end through callbacks. showFeedback picks the animation asset by
 * correctness, loads it, starts the sound, and posts playback 100 ms later on the main thread. The
 * overlay constructor sizes the view, centres it in a ViewGroup's overlay once that group is laid
 * out, and sets it to play forward once and then in reverse. init registers the view as its own
 * animator listener, so the callbacks fire for each play.
 */
package com.landabex.dacapo.Views;

import android.animation.Animator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.utils.MyDisplayUtils;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class SimpleFeedbackAnimationOverlayView extends LottieAnimationView implements Animator.AnimatorListener, IFeedback {


    private IOnCallback<Boolean> onAnimationStarted;
    private IOnCallback<Boolean> onAnimationEnded;
    /**
     * Asset name of the correct-answer animation; setCorrectAnimationName replaces it.
     */
    private String correctResourceName = "check.json";
    /**
     * Sound names stay null until the setters are called and are passed to MyUtils when feedback
     * has sound.
     */
    private String correctSound;

    @Override
    public void setOnAnimationStarted(IOnCallback<Boolean> callback) {
        onAnimationStarted = callback;
    }

    @Override
    public void setOnAnimationEnded(IOnCallback<Boolean> callback) {
        onAnimationEnded = callback;
    }

    @Override
    public void setOnFlagClick(OnClickListener listener) {

    }

    @Override
    public void setOnNextClick(OnClickListener listener) {

    }
    @Override
    public void onAnimationStart(Animator animator) {
        if (onAnimationStarted != null) {
            onAnimationStarted.callback(true);
        }
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        if (onAnimationEnded != null) {
            onAnimationEnded.callback(true);
        }
    }


    @Override
    public void onAnimationCancel(Animator animator) {
        if (onAnimationEnded != null) {
            onAnimationEnded.callback(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }


    private MediaPlayer mediaPlayer;

    private String inCorrectSound;
    private String incorrectResourceName = "m_x_mark.json";

    public SimpleFeedbackAnimationOverlayView(Context context) {
        super(context);
        init(context);
    }

    public SimpleFeedbackAnimationOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleFeedbackAnimationOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * wPx and hPx go through MyDisplayUtils.dpToPx, so callers pass sizes in dp.
     */
    public SimpleFeedbackAnimationOverlayView(Context context, final ViewGroup overlay, final int wPx, final int hPx) {
        super(context);
        init(context);
        // Posting to the overlay delays the work until that group has been laid out, so its
        // getWidth and getHeight are real.
        overlay.post(new Runnable() {
            @Override
            public void run() {

                int wDp = MyDisplayUtils.dpToPx(wPx, getContext());
                int hDp = MyDisplayUtils.dpToPx(hPx, getContext());
                SimpleFeedbackAnimationOverlayView.this.setLayoutParams(new LinearLayout.LayoutParams(wDp, hDp));
                int widthAnimDp = wDp;
                int heightAnimDp = hDp;

                final int measuredWidth = View.MeasureSpec.makeMeasureSpec(wDp,
                        View.MeasureSpec.EXACTLY);

                final int measuredHeight = View.MeasureSpec.makeMeasureSpec(hDp,
                        View.MeasureSpec.EXACTLY);
                // Views in a ViewOverlay are not measured or laid out by the parent, so measure
                // and layout are called here by hand.
                SimpleFeedbackAnimationOverlayView.this.measure(measuredWidth, measuredHeight);

                //center it over frame
                float centerX = overlay.getWidth() / 2;
                float centerXAnim = widthAnimDp / 2.0f;
                float centerY = overlay.getHeight() / 2;
                float centerYAnim = heightAnimDp / 2.0f;

                int l = (int) (centerX - centerXAnim);
                int t = (int) (centerY - centerYAnim);
                int r = (int) (centerX + centerXAnim);
                int b = (int) (centerY + centerYAnim);
                SimpleFeedbackAnimationOverlayView.this.layout(l, t, r, b);

                // One repeat in REVERSE mode plays forward and then backward, and onAnimationEnd
                // fires only after the backward pass.
                SimpleFeedbackAnimationOverlayView.this.setRepeatCount(1);

                SimpleFeedbackAnimationOverlayView.this.setRepeatMode(LottieDrawable.REVERSE);

                // The overlay draws this view above the group's children without changing their
                // layout.
                overlay.getOverlay().add(SimpleFeedbackAnimationOverlayView.this);
            }
        });
    }

    private void init(Context context) {
        // Without this registration the start and end callbacks never fire.
        addAnimatorListener(this);


    }


    /**
     * Starts the animation; posted with a delay by {@link #playAnimationDelayed()}.
     */
    private Runnable playAnimationDelayed = new Runnable() {
        @Override
        public void run() {
            playAnimation();
        }
    };


    @Override
    public void showFeedback(boolean isCorrect) {
        showFeedback(isCorrect, false);
    }

    @Override
    public void showFeedback(boolean isCorrect, boolean sound) {
        String res = isCorrect ? correctResourceName : incorrectResourceName;

        invalidate();
        // Loads the animation by asset name before playback is scheduled.
        setAnimation(res);

        if (sound) {
            // The sound is chosen by the same flag as the animation, and it starts at once, about
            // 100 ms before the animation.
            mediaPlayer = MyUtils.getAutoNullableMediaPlayer(isCorrect ? correctSound : inCorrectSound, getContext());
            mediaPlayer.start();
        }
        playAnimationDelayed();

    }


    private Handler handler;

    /**
     * Plays the animation 100 ms later on the main thread.
     */
    private void playAnimationDelayed() {

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Each call posts the same runnable again, so calls less than 100 ms apart start playback
        // more than once.
        handler.postDelayed(playAnimationDelayed, 100);

    }


    @Override
    public void setCorrectSound(String correctSound) {
        this.correctSound = correctSound;
    }

    @Override
    public void setIncorrectSound(String incorrectSound) {
        this.inCorrectSound = incorrectSound;
    }


    @Override
    public void setCorrectAnimationName(String correctAnimationName) {
        this.correctResourceName = correctAnimationName;

    }

    @Override
    public void setIncorrectAnimationName(String incorrectAnimationName) {
        this.incorrectResourceName = incorrectAnimationName;
    }

}
