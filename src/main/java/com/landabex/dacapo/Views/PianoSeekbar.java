/*
 * A SeekBar that registers itself as its own change listener in its only constructor. All three
 * callbacks are empty, so moving the bar changes progress with no extra response.
 */
package com.landabex.dacapo.Views;

import android.content.Context;
import android.widget.SeekBar;

public class PianoSeekbar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public PianoSeekbar(Context context) {
        super(context);
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
