// Stand-in for the transit library's fragment navigation API (com.fsm.transit.core): a working
// manager written from the app's callers. Subclasses fill transitionsMap.
package com.fsm.transit.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows fragments in one container. History lives only in the activity's FragmentManager back
 * stack, so it survives the manager being re-created with the activity: back stack entry i is
 * named after the class of the screen at place i, the screen it covers, and the current screen is
 * at place getBackStackEntryCount(). Popping entry i shows screen i again. No class is in history
 * twice. Fragments are tagged with their class name.
 */
public abstract class AbstractTransitManger<E> implements ITransitManager<E> {

    private static final String TAG = "TransitManager";

    protected Activity activity;
    protected Map<TransitData<E>, TransitResultData<E>> transitionsMap = new HashMap<TransitData<E>, TransitResultData<E>>();

    private int containerViewId;
    private BackPressListener backPressListener;
    private final List<FragmentSwitchListener> switchListeners = new ArrayList<FragmentSwitchListener>();

    public AbstractTransitManger(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setCurrentContainer(int containerViewId) {
        this.containerViewId = containerViewId;
    }

    /**
     * Looks up the exact class of current with action. Without an entry nothing happens.
     */
    @Override
    public void switchFragment(Fragment current, E action, Bundle args) {
        TransitResultData<E> result = transitionsMap.get(new TransitData<E>(current.getClass(), action));
        if (result == null) {
            Log.w(TAG, "No transition for " + current.getClass().getSimpleName() + " + " + action);
            return;
        }
        switchFragment(result.getClazz(), args, result.isAddToBack());
    }

    @Override
    public void switchFragment(Fragment current, E action) {
        switchFragment(current, action, null);
    }

    @Override
    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        switchFragment(fragmentClass, args, true);
    }

    /**
     * Shows the fragment in the current screen's place. After switchBranch's pop of the whole
     * history this makes it the only screen.
     */
    public void switchFragment(Class<? extends Fragment> fragmentClass) {
        switchFragment(fragmentClass, null, false);
    }

    /**
     * addToBackStack true keeps the current screen in history, false puts the new screen in its
     * place. A class already in history below the current screen is returned to instead, history
     * unwound to it; with arguments, or when it is the current screen, a new instance takes its
     * place, so the arguments and fresh content are shown.
     */
    @Override
    public void switchFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        FragmentManager fm = flush();
        int count = fm.getBackStackEntryCount();
        int place = -1;
        for (int i = count; i >= 0 && place < 0; i--) {
            if (fragmentClass.getName().equals(screenAt(fm, i))) place = i;
        }
        Fragment existing = place >= 0 && place < count ? fm.findFragmentByTag(fragmentClass.getName()) : null;
        if (existing != null && args == null) {
            fm.popBackStack(fm.getBackStackEntryAt(place).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            notifySwitched(existing);
            return;
        }
        if (place < 0) place = addToBackStack ? count + 1 : count;
        show(fm, fragmentClass, args, place);
    }

    /**
     * Empties history, then shows the fragment as its only screen.
     */
    @Override
    public void switchBranch(Class<? extends Fragment> fragmentClass) {
        show(flush(), fragmentClass, null, 0);
    }

    @Override
    public boolean back() {
        if (backPressListener != null && backPressListener.backPressed()) return true;
        FragmentManager fm = flush();
        if (fm.getBackStackEntryCount() == 0) return false;
        fm.popBackStack();
        return true;
    }

    @Override
    public void setBackPressListener(BackPressListener listener) {
        backPressListener = listener;
    }

    @Override
    public Fragment getCurrentFragment() {
        return activity.getFragmentManager().findFragmentById(containerViewId);
    }

    @Override
    public void addSwitchListener(FragmentSwitchListener listener) {
        switchListeners.add(listener);
    }

    /**
     * Puts a new instance at place, place count + 1 being a new place on top of the current
     * screen. History above the screen below that place is popped first.
     */
    private void show(FragmentManager fm, Class<? extends Fragment> fragmentClass, Bundle args, int place) {
        int count = fm.getBackStackEntryCount();
        String below = place > 0 ? screenAt(fm, place - 1) : null;
        if (place <= count && count > 0) {
            int entryId = fm.getBackStackEntryAt(Math.max(place - 1, 0)).getId();
            fm.popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName());
        if (args != null) fragment.setArguments(args);
        FragmentTransaction transaction = fm.beginTransaction()
                .replace(containerViewId, fragment, fragmentClass.getName());
        if (below != null) transaction.addToBackStack(below);
        transaction.commitAllowingStateLoss();
        notifySwitched(fragment);
    }

    /**
     * Class name of the screen at place i, or null when no screen is shown yet.
     */
    private String screenAt(FragmentManager fm, int i) {
        if (i < fm.getBackStackEntryCount()) return fm.getBackStackEntryAt(i).getName();
        Fragment current = getCurrentFragment();
        return current != null ? current.getClass().getName() : null;
    }

    /**
     * Runs queued transactions and pops first, so the back stack read next is up to date.
     */
    private FragmentManager flush() {
        FragmentManager fm = activity.getFragmentManager();
        fm.executePendingTransactions();
        return fm;
    }

    private void notifySwitched(Fragment fragment) {
        for (FragmentSwitchListener listener : new ArrayList<FragmentSwitchListener>(switchListeners)) {
            listener.fragmentSwitched(fragment);
        }
    }
}
