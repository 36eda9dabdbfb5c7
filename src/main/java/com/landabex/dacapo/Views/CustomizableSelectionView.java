/*
 * Selection view that passes every constructor straight to ViewSelectionView and overrides
 * setupTextView with an empty body.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CustomizableSelectionView extends ViewSelectionView {
    public CustomizableSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a layout resource id that is handed unchanged to the parent constructor.
     */
    public CustomizableSelectionView(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public CustomizableSelectionView(Context context) {
        super(context);
    }

    public CustomizableSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomizableSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Because super is not called, whatever ViewSelectionView would do to each text view here is
     * skipped, so the text views keep their properties as created.
     */
    @Override
    public void setupTextView(TextView textView) {
    }
}
