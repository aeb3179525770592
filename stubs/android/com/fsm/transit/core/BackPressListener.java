// Stand-in for the transit library's fragment navigation API (com.fsm.transit.core): the hook
// asked first on every back().
package com.fsm.transit.core;

public interface BackPressListener {

    /**
     * Returns true when the press is consumed, so the manager does not go back.
     */
    boolean backPressed();
}
