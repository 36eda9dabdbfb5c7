/*
 * Wraps a SeekBar as a display-only progress bar, with an optional TextView label showing "current
 * / max". The constructor that takes a max disables the bar so the user cannot drag it. Each call
 * to incrementValue, setMaxValue or setProgressTextField refreshes the label.
 */
package com.BrideLix.ChordProgPro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BrideLix.ChordProgPro.utils.MyUtils;

public class MyProgressBar {
    SeekBar seekBar;

    int maxValue;
    TextView progressTextView;

    public MyProgressBar(SeekBar seekBar, int max) {
        this.seekBar = seekBar;
        maxValue = max;

        seekBar.setMax(max);
        seekBar.setEnabled(false);

    }

    public void setColor(Context context, int color) {
        int colorCode = MyUtils.getColor(color, context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // Only supported on android >=21
            seekBar.setProgressTintList(ColorStateList.valueOf(colorCode));
    }

    /**
     * This constructor neither disables the bar nor sets maxValue, which stays 0, so the label
     * reads "0 / 0" until setMaxValue is called.
     */
    public MyProgressBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setProgressTextField(TextView progressTextView) {
        this.progressTextView = progressTextView;
        updateTextView();
    }

    public void setMaxValue(int max) {
        seekBar.setMax(max);
        maxValue = max;
        updateTextView();
    }

    public void incrementValue(int amount) {
        seekBar.setProgress(seekBar.getProgress() + amount);
        updateTextView();
    }

    private void updateTextView() {
        if (progressTextView != null) {
            // The label is one-based and capped at max. With max 5, progress 0 shows "1 / 5", and
            // progress 5 computes 6, which is capped to "5 / 5".
            int currentViewvalue = seekBar.getProgress() + 1;
            if (currentViewvalue > maxValue) currentViewvalue = maxValue;
            progressTextView.setText( currentViewvalue + " / " + maxValue);
        }
    }
}
