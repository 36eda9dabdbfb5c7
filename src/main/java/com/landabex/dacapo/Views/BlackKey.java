/*
 * Black piano key view: after PianoKey's own setup in init, it recolors the up-state paint with
 * the black-key color and sets the minimum height to 60% of the height the view has at that
 * moment.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.BrideLix.ChordProgPro.R;

public class BlackKey extends PianoKey {
    public BlackKey(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BlackKey(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        upKeyPaint.setColor(ContextCompat.getColor(context, R.color.d_blackKey));
        setMinimumHeight((int)(getHeight()*0.6f));
    }
}
