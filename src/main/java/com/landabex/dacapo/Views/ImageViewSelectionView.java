/*
 * A selection view whose content is an image rather than text. setImageDrawable wraps the drawable
 * in a RoundedImageView that fills the parent's width and wraps its height, then hands it to
 * setView. The text setup hook is overridden with an empty body, so this subclass does no text
 * configuration. The constructors only forward to the parent.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class ImageViewSelectionView extends ViewSelectionView {
    public ImageViewSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSelectionView(Context context) {
        super(context);
    }

    public ImageViewSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageViewSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImageViewSelectionView(Context context, int chip) {
        super(context, chip);
    }


    /**
     * Creates a new RoundedImageView on every call rather than reusing one, so each call passes a
     * fresh view to setView.
     */
    public void setImageDrawable(Drawable drawable) {
        RoundedImageView imageView = new RoundedImageView(getContext());
        imageView.setImageDrawable(drawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        setView(imageView);
    }

    /**
     * Left empty on purpose, so this subclass applies none of the text styling.
     */
    @Override
    public void setupTextView(TextView mTextView) {

    }


}
