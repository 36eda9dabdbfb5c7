package com.landabex.dacapo.menuFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.toolsActivities.ChordCalculatorActivity;
import com.landabex.dacapo.toolsActivities.MetronomeActivity;
import com.landabex.dacapo.toolsActivities.ScaleCalculatorActivity;

/**
 * Tools menu with three buttons, each of which starts a separate activity through an explicit
 * intent instead of using the navigation host. Each click launches a new activity instance from
 * the fragment's current context. The screen also supplies its own animation asset name.
 */
public class ToolsOverviewFragment extends NavigationFragment {
    private Button buttonChordCalculator;
    private Button buttonScaleCalculator;
    private Button buttonMetronome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_tools_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ids do not follow declaration order: button1 is the scale calculator, button2 the
        // chord calculator and button3 the metronome.
        buttonChordCalculator = view.findViewById(R.id.button2);
        buttonScaleCalculator = view.findViewById(R.id.button1);
        buttonMetronome = view.findViewById(R.id.button3);

        buttonScaleCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built from getContext at click time, while the fragment is
                // attached.
                startActivity(new Intent(getContext(), ScaleCalculatorActivity.class));
            }
        });

        buttonChordCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChordCalculatorActivity.class));
            }
        });

        buttonMetronome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MetronomeActivity.class));
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only delegates to the base class; no extra setup happens here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getLottieAnimation() {
        // Overrides the base default asset name for the tools screen.
        return "calculator.json";
    }
}
