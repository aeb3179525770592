/*
 * Connects the drawer-based slide menu to navigation. A menu click records the chosen fragment
 * class, toggles the drawer and empties the current fragment's view. The branch switch through
 * MainActivity's TransitManager happens only in onDrawerClosed, so it waits until the drawer has
 * finished closing. The drawer and menu fields are static, so the static toggle, lock and unlock
 * methods act on the views of the most recently built controller and do nothing before one exists.
 */
package com.evmemex.health.controller;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evmemex.health.R;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.view.SlideMenu;
import com.evmemex.health.view.view.event.SlideMenuClickListener;

public class SlideMenuController {
    private Activity activity;
    /**
     * Set by a menu click and cleared after the switch in onDrawerClosed, so closing the drawer
     * without a click switches nothing.
     */
    private Class<? extends Fragment> pendingFragmentClass;

    private static DrawerLayout drawerLayout;
    private static SlideMenu slideMenu;


    /**
     * Runs init at once, so the activity's layout must already contain the drawer and navigation
     * views.
     */
    public SlideMenuController(Activity acitity){
        this.activity = acitity;
        init();
    }

    public static void toggleMenu(boolean animate){
        if(drawerLayout != null){
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * LOCKED_CLOSED keeps the drawer shut and stops the user from swiping it open until
     * unBlockedSideMenu is called.
     */
    public static void blockSideMenu(){
        if(drawerLayout != null){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public static void unBlockedSideMenu(){
        if(drawerLayout != null){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void init(){
        drawerLayout = (DrawerLayout) this.activity.findViewById(R.id.drawer);
        slideMenu = (SlideMenu) drawerLayout.findViewById(R.id.navigation);

        slideMenu.setOnItemClickListener(new SlideMenuClickListener() {
            @Override
            public void onClick(Class<? extends Fragment> fragmentClass) {
                pendingFragmentClass = fragmentClass;
                toggleMenu(true);
                ViewGroup fragmentView = (ViewGroup)  ((MainActivity)activity).getTransitManager().getCurrentFragment().getView();
                fragmentView.removeAllViews();
            }
        });

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(View drawerView) {
                ((MainActivity)activity).hideVirtualKeyboard();
                // The menu counts and UI changes are refreshed each time the drawer opens.
                slideMenu.getAdapter().updateCounts();
                UIManager.getInstance().applyUIChanges(slideMenu);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                ((MainActivity)activity).hideVirtualKeyboard();
                if(pendingFragmentClass != null) {
                    ((MainActivity)activity).getTransitManager().switchBranch(pendingFragmentClass);
                    pendingFragmentClass = null;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });
    }

    public void setSlidingIgnore(View v) {
        Log.d("MainActivity","set sliding ignore view");
    }

    public void clearIgnoreView() {

    }

    /**
     * Closes every drawer; the result is false in every case.
     */
    public boolean hideMenu(){
        if(drawerLayout != null){
            drawerLayout.closeDrawers();
        }
        return false;
    }
}
