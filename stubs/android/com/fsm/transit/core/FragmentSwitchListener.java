// Stand-in for the transit library's fragment navigation API (com.fsm.transit.core): told of each
// successful switch.
package com.fsm.transit.core;

import android.app.Fragment;

public interface FragmentSwitchListener {

    void fragmentSwitched(Fragment f);
}
