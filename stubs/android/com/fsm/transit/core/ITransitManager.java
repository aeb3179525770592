// Stand-in for the transit library's fragment navigation API (com.fsm.transit.core), written from
// the app's callers: the contract of the manager the activities and fragments hold.
package com.fsm.transit.core;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Switches the fragment shown in one container. E is the action type looked up together with the
 * current fragment's class.
 */
public interface ITransitManager<E> {

    void setCurrentContainer(int containerViewId);

    void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack);

    void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args);

    void switchFragment(Fragment current, E action);

    void switchFragment(Fragment current, E action, Bundle args);

    void switchBranch(Class<? extends Fragment> fragmentClass);

    /**
     * Returns false when there is no previous screen, so the caller can run the default Back.
     */
    boolean back();

    /**
     * A null listener clears it.
     */
    void setBackPressListener(BackPressListener listener);

    Fragment getCurrentFragment();

    void addSwitchListener(FragmentSwitchListener listener);
}
