// Stand-in for the transit library's fragment navigation API (com.fsm.transit.core): the value of
// a transition table entry.
package com.fsm.transit.core;

import android.app.Fragment;

/**
 * The fragment class shown next, and whether the current screen stays in history (true) or the
 * new screen takes its place (false).
 */
public class TransitResultData<E> {

    private final Class<? extends Fragment> clazz;
    private final boolean addToBack;

    public TransitResultData(Class<? extends Fragment> clazz, boolean addToBack) {
        this.clazz = clazz;
        this.addToBack = addToBack;
    }

    public Class<? extends Fragment> getClazz() {
        return clazz;
    }

    public boolean isAddToBack() {
        return addToBack;
    }
}
