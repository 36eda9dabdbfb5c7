/*
 * Draws an image with rounded corners by drawing it into an offscreen layer and then erasing
 * everything outside a rounded rectangle. generateMaskPath rebuilds the mask whenever the size or
 * the corner radius changes, and onDraw applies it. On API 21 and above, an outline provider with
 * the same radius gives the view a matching rounded outline. Until a mask path exists, onDraw
 * draws the image unmasked.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Uses CLEAR transfer mode, so drawing with this paint erases layer pixels instead of adding
     * colour.
     */
    private Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBlurPaint;
    /**
     * Corner radius in pixels, used for both the x and y radius of each corner.
     */
    private int mCornerRadius = 100;

    /// Mask generator
    private Path mMaskPath;
    private RectF mRoundRect;

    public RoundedImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mMaskPaint.setColor(context.getResources().getColor(android.R.color.transparent));
        this.mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlurPaint.setMaskFilter(new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL));
        mBlurPaint.setColor(Color.parseColor("#434a54"));
        if (Build.VERSION.SDK_INT >= 21) {
            // The provider keeps the radius it was built with, which is why setCornerRadius
            // installs a new provider.
            setOutlineProvider(new RoundImageViewOutlineProvider(mCornerRadius));
        }
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        // Uses the current size; before layout this is 0 by 0, and onSizeChanged rebuilds the path
        // once the real size arrives.
        generateMaskPath(getWidth(), getHeight());
        if (Build.VERSION.SDK_INT >= 21) {
            setOutlineProvider(new RoundImageViewOutlineProvider(mCornerRadius));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            generateMaskPath(w, h);
        }
    }

    private void generateMaskPath(int w, int h) {
        mMaskPath = new Path();
        mRoundRect = new RectF(0, 0, w, h);
        // The rectangle spans the whole view, so only the corners fall outside it.
        mMaskPath.addRoundRect(mRoundRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // because we're using the TRANSPARENT CLEAR trick, we use inverse winding
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes the CLEAR paint erase only the image just drawn into it, not
        // what lies beneath the view; restoreToCount then composites the layer back.
        int saveCount = canvas.saveLayerAlpha(0f, 0f, canvas.getWidth(), canvas.getHeight(),
                0xFF, Canvas.ALL_SAVE_FLAG);

        super.onDraw(canvas);

        if (mMaskPath != null) {
            // With inverse fill, the path covers only the area outside the rounded rectangle, so
            // the corners become transparent.
            canvas.drawPath(mMaskPath, mMaskPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    class RoundImageViewOutlineProvider extends ViewOutlineProvider {
        int roundCorner;

        public RoundImageViewOutlineProvider(int roundCorner) {
            this.roundCorner = roundCorner;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCorner);
            }
        }
    }

}
