// Stand-in for the transit library's fragment navigation API (com.fsm.transit.core): the key of a
// transition table entry.
package com.fsm.transit.core;

import android.app.Fragment;

/**
 * A source fragment class and an action. Equal when both are equal, so it can key a HashMap.
 */
public class TransitData<E> {

    private final Class<? extends Fragment> fragmentClass;
    private final E action;

    public TransitData(Class<? extends Fragment> fragmentClass, E action) {
        this.fragmentClass = fragmentClass;
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransitData)) return false;
        TransitData<?> other = (TransitData<?>) o;
        return fragmentClass.equals(other.fragmentClass)
                && (action == null ? other.action == null : action.equals(other.action));
    }

    @Override
    public int hashCode() {
        return 31 * fragmentClass.hashCode() + (action == null ? 0 : action.hashCode());
    }
}
