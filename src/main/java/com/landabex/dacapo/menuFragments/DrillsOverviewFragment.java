/*
 * Menu screen with five buttons, each of which opens the level overview for one drill type.
 * Navigation goes through the host that NavigationFragment obtains in onAttach. Each click builds
 * a fresh overview fragment and passes it to navigate. Clicks are ignored while the host reference
 * is null, as it is after detach. The screen also supplies its own animation asset name.
 */
package com.landabex.dacapo.menuFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.overviewFragments.LevelOverviewChordRecognition;
import com.landabex.dacapo.overviewFragments.LevelOverviewClusterReproduction;
import com.landabex.dacapo.overviewFragments.LevelOverviewIntervalRecognition;
import com.landabex.dacapo.overviewFragments.LevelOverviewRelativeMelodicDictation;
import com.landabex.dacapo.overviewFragments.LevelOverviewSightReading;

public class DrillsOverviewFragment extends NavigationFragment {
    private Button sightReadingButton;
    private Button intervalRecognitionButton;
    private Button chordRecognitionButton;
    private Button clusterReproduction;
    private Button relativeMelodicDictation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, so the container only supplies layout parameters.
        return inflater.inflate(R.layout.d_fragment_drills_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Generic ids map to drills in order: button1 sight reading, button2 intervals, button3
        // chords, button4 cluster reproduction, button5 relative melodic dictation.
        sightReadingButton = view.findViewById(R.id.button1);
        intervalRecognitionButton = view.findViewById(R.id.button2);
        chordRecognitionButton = view.findViewById(R.id.button3);
        clusterReproduction = view.findViewById(R.id.button4);
        relativeMelodicDictation = view.findViewById(R.id.button5);

        // Each click constructs a new fragment instance, so repeated taps never reuse an earlier
        // overview.
        sightReadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers clicks that arrive after onDetach has cleared the host.
                if (onFragmentNavigation != null)
                    onFragmentNavigation.navigate(new LevelOverviewSightReading());
            }
        });

        intervalRecognitionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFragmentNavigation != null)
                    onFragmentNavigation.navigate(new LevelOverviewIntervalRecognition());
            }
        });

        chordRecognitionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFragmentNavigation != null)
                    onFragmentNavigation.navigate(new LevelOverviewChordRecognition());
            }
        });

        clusterReproduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFragmentNavigation != null)
                    onFragmentNavigation.navigate(new LevelOverviewClusterReproduction());
            }
        });

        relativeMelodicDictation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFragmentNavigation != null)
                    onFragmentNavigation.navigate(new LevelOverviewRelativeMelodicDictation());
            }
        });
    }

    @Override
    public String getLottieAnimation() {
        // Overrides the base default asset name for this screen.
        return "stopwatch.json";
    }
}
