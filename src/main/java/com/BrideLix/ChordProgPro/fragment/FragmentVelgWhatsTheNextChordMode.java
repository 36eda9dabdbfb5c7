/*
 * Lets the user pick a mode for the next-chord game. The major and minor buttons start
 * WhatsTheNextChordActivity with a KEY_TYPE extra of "MAJOR" or "MINOR". The make-your-own button
 * navigates, inside this fragment stack, to FragmentSelectCustomWTCGame.
 */
package com.BrideLix.ChordProgPro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Activity.WhatsTheNextChordActivity;
import com.landabex.dacapo.menuFragments.NavigationFragment;

public class FragmentVelgWhatsTheNextChordMode extends NavigationFragment implements View.OnClickListener{

    private Button majorButton;
    private Button minorButton;
    private Button customButton;

    public FragmentVelgWhatsTheNextChordMode(){
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_velg_whats_the_next_chord_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        majorButton = (Button) view.findViewById(R.id.major);
        minorButton = (Button) view.findViewById(R.id.minor);
        customButton = (Button) view.findViewById(R.id.makeYourOwn);

        majorButton.setOnClickListener(this);
        minorButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mode = null;
        switch(v.getId()){
            case R.id.major:
                mode = "MAJOR";
                break;
            case R.id.minor:
                mode = "MINOR";
                break;
            // Only three views use this listener, so the default branch is the make-your-own
            // button. It returns early because it navigates to a fragment rather than starting an
            // activity.
            default:
                onFragmentNavigation.navigate(new FragmentSelectCustomWTCGame());
                return;
        }

        if(mode!=null){
            Intent intent = new Intent(getContext(),WhatsTheNextChordActivity.class);
            // The mode is passed as a plain string key; the activity reads it back under the same
            // name.
            intent.putExtra("KEY_TYPE",mode);
            startActivity(intent);
        }
    }
}
