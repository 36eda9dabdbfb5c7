/*
 * View group that only keeps its context and hands drawing and measuring to the superclass; its
 * onLayout is empty.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;

public class FeedbackOverlayView extends ViewGroup {
    Context context;
    float circleX = 0, circleY = 0;
    private Paint paint;

    public FeedbackOverlayView(Context context) {
        super(context);
        init(context, null);
    }

    public FeedbackOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

        ImageView i = new ImageView(getContext());
        i.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.alla_breve));

        // setElevation exists only from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            i.setElevation(5);
        i.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_left));
    }

    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The inherited measurement sizes this view from the specs without measuring any children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * With an empty body, no child added to this group is given bounds, so none is drawn.
     */
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
    }
}
