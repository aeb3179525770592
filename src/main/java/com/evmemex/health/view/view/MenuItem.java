package com.evmemex.health.view.view;

import android.app.Fragment;

/**
 * One row of the slide menu: the screen it opens, its icons, title and view id.
 */
public class MenuItem {

    private final Class<? extends Fragment> fragmentClass;
    private final int icon;
    private final int activeIcon;
    private final String title;
    private final int id;

    public MenuItem(Class<? extends Fragment> fragmentClass, int icon, int activeIcon, String title, int id) {
        this.fragmentClass = fragmentClass;
        this.icon = icon;
        this.activeIcon = activeIcon;
        this.title = title;
        this.id = id;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * The selector shown while the row is not active.
     */
    public int getIcon() {
        return icon;
    }

    public int getActiveIcon() {
        return activeIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
