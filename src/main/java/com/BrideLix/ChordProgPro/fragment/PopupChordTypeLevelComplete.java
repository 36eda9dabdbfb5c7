/*
 * Level-complete version of the level-ended dialog: it inflates its own layout, lets the parent's
 * onViewCreateSetup wire the two buttons, message and stats, and then adds a replay button.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.BrideLix.ChordProgPro.R;

public class PopupChordTypeLevelComplete extends PopupChordTypeLevelEnded {
    Button replayButton;
    private View.OnClickListener replayClickListener;

    public static PopupChordTypeLevelComplete newInstance() {
        PopupChordTypeLevelComplete fragment = new PopupChordTypeLevelComplete();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no listener set, tapping replay only closes the dialog.
     */
    public void setReplayClickListener(View.OnClickListener clickListener) {
        replayClickListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popup_chordtype_level_complete, container, false);
        onViewCreateSetup(view);

        // This layout must also contain button1, button2 and stats_parent_view, because
        // onViewCreateSetup looks those up.
        replayButton = view.findViewById(R.id.button3);

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replayClickListener != null) {
                    replayClickListener.onClick(v);
                }
                // Closes after the listener runs, even if the host has already saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
