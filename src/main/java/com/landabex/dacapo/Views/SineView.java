/*
 * Draws a horizontal centre line and, when enabled, a sine wave whose period in pixels is
 * sineWidth. onMeasure and setCyclesForWidth set the period to the width divided by
 * numberOfCycles. While interactive, dragging sets it to the distance from the finger to the right
 * edge.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;

public class SineView extends View {
    private Paint sinePaint;
    private int sineWidth;
    float startX = 0;

    private boolean mIsInteractive;
    /**
     * Number of full sine periods across the width; 2 by default.
     */
    private int numberOfCycles=2;

    public SineView(Context context) {
        super(context);
        init(context);
    }
    private boolean mShowSineWave = true;

    public SineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        sinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sinePaint.setStyle(Paint.Style.FILL);
        sinePaint.setColor(ContextCompat.getColor(context, R.color.d_blackKey));
        sinePaint.setStrokeWidth(5f);
    }

    public void showWave(boolean b) {
        mShowSineWave = b;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!mIsInteractive) {
            // Returning false when not interactive passes the touch on, so no move events reach
            // this view.
            return false;
        }

        if (MotionEvent.ACTION_MOVE == event.getAction()) {

            // Example: width 800 and finger at x=600 gives a 200 px period, four cycles; moving
            // left lengthens the period.
            sineWidth = (int) (getWidth() - event.getX());
            invalidate();

        }
        return true;
    }


    public void setCyclesForWidth(int i) {
        numberOfCycles = i;
        // Zero cycles is special-cased so the width is never divided by zero here.
        if (i == 0){
            sineWidth = 0;
        }else{
            // Before layout getWidth is 0, so the period is 0 until onMeasure recomputes it from
            // the measured width.
            sineWidth = getWidth() / i;
        }
        invalidate();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (numberOfCycles != 0) {
            sineWidth = getMeasuredWidth() / numberOfCycles;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        float yLine = height / 2;

        canvas.drawLine(0, yLine, canvas.getWidth(), yLine, sinePaint);

        if (mShowSineWave) {
            // One point per pixel column traces the curve.
            for (float x = 0; x < width; x += 1) {

                // One full cycle every sineWidth pixels; with sineWidth 200, x=50 gives
                // sin(π/2)=1, a peak.
                double sinValue = Math.sin(x / sineWidth * 2 * Math.PI);

                // Amplitude height/2.1 keeps the peaks just inside the view; y grows downward, so
                // positive values are drawn above the line.
                canvas.drawPoint(x, yLine - (float) sinValue * (height / 2.1f), sinePaint);


            }
        }


    }


    public void setIsInteractive(boolean b) {
        mIsInteractive = b;
    }
}
