/*
 * Custom view that draws one horizontal line as a rhythm bar. Every constructor goes through init,
 * which reads barWidth and barHeight from the RhyhtmBar styleable attributes, with defaults of 300
 * and 100. init also prepares an antialiased paint whose stroke is 4dp converted to pixels. onDraw
 * strokes the line at y = 20 from x = 0 to barWidth, using barWidth directly as a pixel
 * coordinate, and measuring is left to the View default.
 */
package com.landabex.dacapo.RhythmStaff;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.utils.MyDisplayUtils;

public class RhyhtmBar extends View{

    private Paint mStaffLinePaint;
    int mLineGirth;
    int mBarWidth;
    int mBarHeight;

    public RhyhtmBar(Context context) {
        super(context);
        init(context, null);
    }

    public RhyhtmBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RhyhtmBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RhyhtmBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {


        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RhyhtmBar,
                0, 0);

        try {
            mBarWidth = a.getInteger(R.styleable.RhyhtmBar_barWidth, 300);
            mBarHeight = a.getInteger(R.styleable.RhyhtmBar_barHeight, 100);


        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            a.recycle();
        }


        mLineGirth = MyDisplayUtils.dpToPx(4, context);

        mStaffLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStaffLinePaint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width whatever the paint style is, so the line is 4dp thick.
        mStaffLinePaint.setStrokeWidth(mLineGirth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawLine(0, 20, mBarWidth, 20, mStaffLinePaint);

    }
}
