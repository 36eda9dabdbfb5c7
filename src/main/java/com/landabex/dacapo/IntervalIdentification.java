/*
 * Shows an activity with a piano set to the A3 to A8 range, with 10 white keys visible at once.
 * After setting the range it forces a redraw and a new layout, then presses C4, E4 and G4 when the
 * activity is created.
 */
package com.landabex.dacapo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.PianoView;

public class IntervalIdentification extends AppCompatActivity {

    PianoView piano;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_interval_identification);

        piano = (PianoView)findViewById(R.id.piano);
        piano.setVisibleWhiteKeysInView(10);
        piano.setRange("A", 3, "A", 8, false);
        piano.invalidate();
        piano.requestLayout();

        piano.pressKey("C", 4);
        piano.pressKey("E", 4);
        piano.pressKey("G", 4);
    }

}
