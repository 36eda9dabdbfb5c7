/*
 * Centered layout that flashes feedback: a check mark image, an X image or a "Sequence complete"
 * line fades in and out once. init creates both images at 200dp square and hides them with GONE,
 * and isCorrect picks one and hands it to animateMyView. animateMyView shows the view, attaches a
 * one-second fade-in then fade-out, and sets the view back to GONE when that ends.
 * sequenceComplete creates its text view on the first call and reuses it afterward.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class FeedBackAnimationView extends LinearLayout {
    /**
     * Read only in init, so changing it after construction does not resize the marks.
     */
    int mMarkSizeInDp = 200;
    ImageView checkMark, xMark;
    boolean xAnimInProgress = false, checkMarkAnimInProgress = false;
    TextView sequenceCompleteTextView;

    public FeedBackAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);

        // Create checkmark
        checkMark = new ImageView(getContext());
        checkMark.setId(R.id.checkmark);

        int checkMarkSize = MyDisplayUtils.dpToPx(mMarkSizeInDp, getContext());
        // Both marks share this one params object, so changing its size for one mark changes the
        // other.
        ViewGroup.LayoutParams markParams = new ViewGroup.LayoutParams(checkMarkSize, checkMarkSize);
        checkMark.setImageResource(R.mipmap.checkmark);
        checkMark.setVisibility(GONE);
        checkMark.setLayoutParams(markParams);
        addView(checkMark);

        // Create X
        xMark = new ImageView(getContext());
        xMark.setId(R.id.xmark);
        xMark.setLayoutParams(markParams);
        xMark.setImageResource(R.mipmap.xmark);
        xMark.setVisibility(GONE);

        addView(xMark);

    }

    public void isCorrect(boolean isCorrect) {
        if (isCorrect) {
            animateMyView(checkMark);
        } else {
            animateMyView(xMark);
        }
    }

    public void animateMyView(final View view) {
        view.setVisibility(VISIBLE);

        long duration = 500;

        // Fade in
        Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(duration);

        // Fade out once the fade in has finished
        Animation animation2 = new AlphaAnimation(1.0f, 0.0f);
        // The start offset equals the fade-in length, so the fade-out runs from 500 ms to 1000 ms.
        animation2.setStartOffset(duration);
        animation2.setDuration(duration);

        // Passing true makes both alpha animations share the set's interpolator.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(animation1);
        animation.addAnimation(animation2);
         animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so the view takes no space until it is animated
                // again.
                view.setVisibility(GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // setAnimation does not start the animation at once; it runs when the view is next drawn,
        // and the visibility change above requests that draw.
        view.setAnimation(animation);
    }

    public void sequenceComplete() {
        // Built on the first call only; later calls replay the animation on the same view.
        if (sequenceCompleteTextView == null) {
            sequenceCompleteTextView = new TextView(getContext());
            sequenceCompleteTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            sequenceCompleteTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            sequenceCompleteTextView.setSingleLine(true);
            sequenceCompleteTextView.setText("Sequence complete");
            addView(sequenceCompleteTextView);
            invalidate();
        }
        animateMyView(sequenceCompleteTextView);
    }


}
