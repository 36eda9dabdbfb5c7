/*
 * Base screen for tools with a piano and a staff: onCreate sets the layout, finds the two views,
 * then calls the overridable setupPiano and setupStaff hooks.
 */
package com.landabex.dacapo.toolsActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Views.PianoView;
import com.landabex.dacapo.Views.SimpleStaff;

public abstract class StaffAndPianoActivity extends AppCompatActivity {

    protected int layoutRescource = R.layout.d_activity_scale_calculator_tool;
    PianoView piano;
    SimpleStaff staff;
    private SimpleStaff upStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override getLayoutRescource to supply their own layout, which must contain
        // pianoView and simpleStaff.
        setContentView(getLayoutRescource());
        piano = findViewById(R.id.pianoView);
        staff = findViewById(R.id.simpleStaff);


        setupPiano(piano);
        setupStaff(staff);
    }

    public int getLayoutRescource() {
        return layoutRescource;
    }

    protected void setupPiano(PianoView piano) {

    }

    protected void setupStaff(SimpleStaff staff) {

    }
}
