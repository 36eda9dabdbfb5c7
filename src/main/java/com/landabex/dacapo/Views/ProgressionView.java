/*
 * Draws a horizontal progress bar as a row of overlapping filled circles. onDraw covers the full
 * track with one circle per pixel column in the background paint, then repeats up to the fraction
 * given to setProgress in the foreground paint. setColors and onMeasure adjust the paints, and
 * each change triggers a redraw.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;

public class ProgressionView extends View {
    /**
     * Radius in pixels of each circle, and also the inset at the start of the track.
     */
    float mStrokeWidth = 30;
    private Paint paintForgroundTrack;
    private Paint paintBackgroundTrack;
    /**
     * Always kept between 0 and 1 by setProgress.
     */
    float trackProgress = 0;
    private float currentProgress;
    float mPaintedProgress = 0;



    public ProgressionView(Context context) {
        super(context);
        init(context);
    }

    public ProgressionView(Context context, @Nullable AttributeSet attrs) {
        super (context, attrs);
        init(context);
    }

    /**
     * Only the background paint gets the stroke width; the default colors come from setColors.
     */
    private void init(Context context) {
        paintBackgroundTrack= new Paint();
        paintBackgroundTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackgroundTrack.setStyle(Paint.Style.FILL);
        paintBackgroundTrack.setColor(ContextCompat.getColor(context, R.color.d_blackKey));
        paintBackgroundTrack.setStrokeWidth(mStrokeWidth);

        paintForgroundTrack = new Paint();
        paintForgroundTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintForgroundTrack.setStyle(Paint.Style.FILL);

        setColors(Color.parseColor("#b6b6b6"), Color.parseColor("#81ad86"));
    }

    /**
     * The first argument colors the background track and the second the foreground track.
     */
    public void setColors (int forGroundColor, int backgroundColor) {
        paintBackgroundTrack.setColor(forGroundColor);
        paintForgroundTrack.setColor(backgroundColor);

        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the size from the height spec and sets the background paint's stroke to half of
        // it.
        int width = MeasureSpec.getSize(heightMeasureSpec);
        float strokeW=  width * .5f;
        paintBackgroundTrack.setStrokeWidth(strokeW);
    }

    /**
     * Clamps the input, e.g. 1.4 gives 1 and -0.2 gives 0.
     */
    public void setProgress(float progressPercent) {
        if (progressPercent > 1)
            trackProgress = 1;
        else if (progressPercent < 0)
            trackProgress = 0;
        else trackProgress = progressPercent;
        currentProgress = trackProgress;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each x gets a circle of radius mStrokeWidth, so the track forms a solid bar with rounded
        // ends.
        int xStart = (int) (getPaddingLeft() + mStrokeWidth);

        int endX = (int) (getWidth() - getPaddingLeft() - getPaddingRight() - (mStrokeWidth / 2));
        int y = getHeight() /2;
        for (int i = xStart; i < endX; i++) {
            canvas.drawCircle(i, y, mStrokeWidth, paintBackgroundTrack);
        }


        // With xStart 30, endX 985 and progress 0.5, this gives 30 + 477 = 507.
        int trackEndX = (int) (xStart +  (int) ((endX - xStart) * trackProgress));


        // Starts at the same x as the background track, so the filled part lines up with it.
        for (int i = (int) (getPaddingLeft() + mStrokeWidth); i <  trackEndX; i++) {

            canvas.drawCircle(i, y, mStrokeWidth, paintForgroundTrack);
        }


    }


    public float getCurrentProgress() {
        return currentProgress;
    }

}
