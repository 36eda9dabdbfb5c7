package com.landabex.dacapo.menuFragments;

import androidx.fragment.app.Fragment;

/**
 * An interface to handle navigation callbacks.
 */
public interface IOnFragmentNavigation {
    /**
     * Implemented by the host activity. NavigationFragment throws on attach otherwise.
     */
    void navigate(Fragment fragment);
}
