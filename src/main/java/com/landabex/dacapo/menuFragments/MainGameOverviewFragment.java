/*
 * Menu screen with three buttons, each of which opens a fragment from the app's fragment package.
 * Navigation goes through the host set in NavigationFragment.onAttach. A new fragment instance is
 * created on every click.
 */
package com.landabex.dacapo.menuFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.fragment.FragmentAudioBundles;
import com.BrideLix.ChordProgPro.fragment.FragmentVelgWhatsTheNextChordMode;
import com.BrideLix.ChordProgPro.fragment.FragmentWhatsMyTypeLevelOverview;

public class MainGameOverviewFragment extends NavigationFragment {
    private Button mainGameButton;
    private Button whatsTheNextButton;
    private Button ChordTypeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_fragment_maingame_overview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The listeners are wired only after the view exists, so the lookups by id find the
        // inflated buttons.
        super.onViewCreated(view, savedInstanceState);
        mainGameButton = view.findViewById(R.id.mainGame);
        whatsTheNextButton = view.findViewById(R.id.nextchord_button);
        ChordTypeButton = view.findViewById(R.id.chordtype_button);

        mainGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls navigate with no null check, so this relies on the host being attached
                // when the click happens.
                onFragmentNavigation.navigate(new FragmentAudioBundles());
            }
        });

        whatsTheNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentNavigation.navigate(new FragmentVelgWhatsTheNextChordMode());
            }
        });

        ChordTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentNavigation.navigate(new FragmentWhatsMyTypeLevelOverview());
            }
        });
    }
}
