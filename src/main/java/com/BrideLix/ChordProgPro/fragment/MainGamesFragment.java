/*
 * Main menu screen with three image buttons, each of which opens a different game screen.
 * onCreateView only inflates the layout, and onViewCreated then finds the buttons and registers
 * this fragment as their click listener. onClick picks a new fragment by button id and sends it
 * with a "LAUNCH_FRAGMENT" event through EventTracker, leaving it to that event's handlers to show
 * it.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.menuFragments.NavigationFragment;

public class MainGamesFragment extends NavigationFragment implements View.OnClickListener {

    ImageButton mainGame;
    ImageButton whatsTheNextChord;
    ImageButton whatsTheNextType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_start_skjerm_med_meny, container, false);
    }

    @Override
    public void onClick(View view) {

        // Clicks from views with any other id fall through and do nothing.
        switch (view.getId()) {
            case R.id.main_game_btn:
                // A new fragment is created on every click and sent as the event's payload.
                EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", new FragmentAudioBundles());
            break;
            case R.id.whats_my_type_button:
                EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", new FragmentWhatsMyTypeLevelOverview());
            break;
            case R.id.whats_next_chord:
                EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", new FragmentVelgWhatsTheNextChordMode());
            break;

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are looked up here because the view hierarchy exists only after onCreateView
        // returns.
        mainGame = (ImageButton)view.findViewById(R.id.main_game_btn);
        whatsTheNextChord = (ImageButton)view.findViewById(R.id.whats_next_chord);
        whatsTheNextType = (ImageButton)view.findViewById(R.id.whats_my_type_button);

        mainGame.setOnClickListener(this);
        whatsTheNextChord.setOnClickListener(this);
        whatsTheNextType.setOnClickListener(this);
    }
}
