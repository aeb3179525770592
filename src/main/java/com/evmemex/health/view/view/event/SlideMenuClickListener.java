/*
 * Callback receiving the fragment class picked from the side menu.
 */
package com.evmemex.health.view.view.event;

import android.app.Fragment;

public interface SlideMenuClickListener {
    void onClick(Class<? extends Fragment> fragmentClass);
}
