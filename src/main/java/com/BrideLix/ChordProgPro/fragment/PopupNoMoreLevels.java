package com.BrideLix.ChordProgPro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MyUtils;

/**
 * Popup shown when the player asks for the next level after the last one. OK closes the popup and
 * the game screen behind it, since there is no level left to play there.
 */
public class PopupNoMoreLevels extends DialogFragment {
    Button okButton;

    public static PopupNoMoreLevels newInstance() {
        PopupNoMoreLevels fragment = new PopupNoMoreLevels();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the button closes it, so the game screen is always left behind too.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_no_more_levels, container, false);
        view.setMinimumWidth((int) Math.round(MyUtils.getScreenWidth(getContext()) * .9));

        okButton = view.findViewById(R.id.no_more_levels_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                dismissAllowingStateLoss();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        return view;
    }
}
