/*
 * Hosts a chord-progression exercise in one of two fragments chosen by the KEY_TYPE extra. MAJOR
 * shows the major fragment and MINOR the minor one, while any other or missing value closes the
 * activity at once.
 */
package com.landabex.dacapo.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.fragment.FragmentWhatsTheNextChord;
import com.BrideLix.ChordProgPro.fragment.FragmentWhatsTheNextChordMinor;

public class WhatsTheNextChordActivity extends AppCompatActivity {

    public static final String MAJOR = "MAJOR";
    public static final String MINOR = "MINOR";
    public static final String KEY_TYPE = "KEY_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_the_next_chord);

        // On recreation the fragment manager restores the earlier fragment, so adding a new one is
        // skipped.
        if (savedInstanceState != null) {
            return;
        }
        String goalKeyForExercise = getIntent().getStringExtra(KEY_TYPE);
        if (MAJOR.equals(goalKeyForExercise)) {
            showFragment(new FragmentWhatsTheNextChord());
        } else if (MINOR.equals(goalKeyForExercise)) {
            showFragment(new FragmentWhatsTheNextChordMinor());
        } else {
            finish();
        }
    }


    /**
     * Back closes the whole activity rather than popping the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The four animations are for enter and exit, then the matching pop enter and pop exit
            // when going back.
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
            fragmentTransaction.replace(R.id.my_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            // The transaction commits even after state has been saved; a null fragment is ignored
            // entirely.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
