/*
 * Plays short fade-in and fade-out feedback over a relative layout: a check mark for a correct
 * answer, an X for a wrong one, and a "Sequence complete" label. isCorrect and sequenceComplete
 * create their child views on first use and pass them to animateMyView. animateMyView makes the
 * view visible, runs a one-second fade, and posts a main-thread callback that hides the view
 * again. Per-mark flags, keyed by view id, stop a mark from restarting while its own fade is still
 * running.
 */
package com.BrideLix.ChordProgPro.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.R;

public class FeedBackAnimationView extends RelativeLayout {
    ImageView checkMark;
    ImageView xMark;
    TextView sequenceCompleteTextView;
    /**
     * Set when the matching mark's fade begins and cleared by the delayed reset one second later.
     */
    boolean xAnimInProgress = false;
    boolean checkMarkAnimInProgress = false;



    public FeedBackAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public void isCorrect(boolean b) {
        // Both marks are built together on the first call, at full width and wrap-content height,
        // and stay hidden until animated; later calls reuse them.
        if (checkMark == null) {
            checkMark = new ImageView(getContext());
            checkMark.setId(R.id.checkmark);
            checkMark.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            checkMark.setImageResource(R.mipmap.checkmark);
            checkMark.setVisibility(GONE);
            addView(checkMark);

            xMark = new ImageView(getContext());
            xMark.setId(R.id.xmark);
            xMark.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            xMark.setImageResource(R.mipmap.xmark);
            xMark.setVisibility(GONE);
            addView(xMark);

            invalidate();

        }
        if (b) {
            // show check mark
            animateMyView(checkMark);
        } else {
            animateMyView(xMark);
        }

    }

    public void animateMyView(final View view) {
        // The view is made visible before the in-progress check, so a repeated call still leaves
        // it shown until the pending reset hides it.
        view.setVisibility(VISIBLE);
        final int id = view.getId();
        if (id == R.id.checkmark) {
            if (checkMarkAnimInProgress) {
                return;
            }
        } else if (id == R.id.xmark) {
            if (xAnimInProgress) {
                return;
            }
        }

        // Fades in over the first 500 ms, then fades out from 500 ms to 1000 ms, so the whole set
        // lasts one second and ends transparent.
        AlphaAnimation anim_in = new AlphaAnimation(0f, 1f);
        anim_in.setDuration(500);

        AlphaAnimation anim_out = new AlphaAnimation(1f, 0f);
        int t = 500;
        anim_out.setStartOffset(t);
        anim_out.setDuration(500);

        // Passing true makes both alpha animations share one interpolator.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(anim_in);
        animationSet.addAnimation(anim_out);
        view.setAnimation(animationSet);
        if (id == R.id.checkmark) {
            checkMarkAnimInProgress = true;
        } else if (id == R.id.xmark) {
            xAnimInProgress = true;
        }

        Runnable resetRunnable = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(GONE);
                if (id == R.id.checkmark) {
                    checkMarkAnimInProgress = false;
                } else if (id == R.id.xmark) {
                    xAnimInProgress = false;
                }
            }
        };
        // The 1000 ms delay matches the set's total length, so the view is hidden and its flag
        // cleared as the fade-out ends.
        new Handler(Looper.getMainLooper()).postDelayed(resetRunnable,1000);


    }

    /**
     * The label is never given an id, so neither in-progress flag in animateMyView matches it, and
     * every call restarts its fade.
     */
    public void sequenceComplete() {
        if (sequenceCompleteTextView == null) {
            sequenceCompleteTextView = new TextView(getContext());
            sequenceCompleteTextView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            sequenceCompleteTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            sequenceCompleteTextView.setSingleLine(true);
            sequenceCompleteTextView.setText("Sequence complete");
            addView(sequenceCompleteTextView);
            invalidate();
        }
        animateMyView(sequenceCompleteTextView);
    }
}
