/*
 * Wires a slide menu that has no drawer. init finds the menu in the activity and switches the
 * branch through MainActivity's TransitManager as soon as an item is clicked. The activity must be
 * a MainActivity and must already hold its layout when init runs.
 */
package com.evmemex.health.controller;

import android.app.Activity;
import android.app.Fragment;

import com.evmemex.health.R;
import com.evmemex.health.view.activity.MainActivity;
import com.evmemex.health.view.view.SlideMenu;
import com.evmemex.health.view.view.event.SlideMenuClickListener;

public class LandSlideMenuController {
    private SlideMenu slideMenu;
    private Activity activity;

    public LandSlideMenuController(Activity activity){
        this.activity = activity;
    }

    public void init(){
        slideMenu = (SlideMenu) this.activity.findViewById(R.id.slide_menu);

        slideMenu.setOnItemClickListener(new SlideMenuClickListener() {
            @Override
            public void onClick(Class<? extends Fragment> fragmentClass) {
                ((MainActivity)activity).getTransitManager().switchBranch(fragmentClass);
            }
        });
    }
}
