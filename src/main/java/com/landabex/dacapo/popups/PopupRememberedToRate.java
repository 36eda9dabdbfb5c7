/*
 * Offers a link to the ratings page. button1 opens it through MyUtils.openRatingsPage, button2
 * does nothing more, and either click then dismisses the dialog. The view's minimum width is 90%
 * of the screen width.
 */
package com.landabex.dacapo.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.utils.MyUtils;

public class PopupRememberedToRate extends DialogFragment implements View.OnClickListener{

    Button helpUsButton;
    Button noThanksButton;

    public PopupRememberedToRate() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_remembered_to_rate, container, false);
        v.setMinimumWidth((int) Math.round(0.9 * MyUtils.getScreenWidth(getContext())));
        helpUsButton = (Button) v.findViewById(R.id.button1);
        noThanksButton = (Button) v.findViewById(R.id.button2);

        noThanksButton.setOnClickListener(this);
        helpUsButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.button1){
            com.BrideLix.ChordProgPro.utils.MyUtils.openRatingsPage(getContext());
        }
        // This runs for both buttons, so the dialog closes whether or not the ratings page was
        // opened. dismissAllowingStateLoss also works after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
