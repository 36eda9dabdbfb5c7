/*
 * Base fragment that takes its navigation host from the attaching context and drops it on detach.
 * Subclasses read onFragmentNavigation and may override the animation name.
 */
package com.landabex.dacapo.menuFragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class NavigationFragment extends Fragment {

    protected IOnFragmentNavigation onFragmentNavigation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface; otherwise attaching throws.
        if (context instanceof IOnFragmentNavigation) {
            onFragmentNavigation = (IOnFragmentNavigation) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IOnFragmentNavigation");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detach see null.
        onFragmentNavigation = null;
    }

    public String getLottieAnimation() {
        return "dacapo_icon.json";
    }
}
