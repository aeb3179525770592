/*
 * Segment step of profile creation. Each onResume blocks the side menu (and the slide panel on
 * tablets) and installs a back-press listener that consumes every press. unblockPanels, called
 * from the base onPause, removes that listener again. Each freshly loaded segment has its state
 * set to true through preAddResult, and a successful save moves on to the security-questions
 * screen.
 */
package com.evmemex.health.view.fragment.profile;

import android.content.pm.ActivityInfo;

import com.fsm.transit.core.BackPressListener;
import com.evmemex.health.controller.SlideMenuController;
import com.evmemex.health.controller.transit.FragmentAction;
import com.evmemex.health.model.Segment;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.activity.MainActivity;

public class CreateSegmentsFragment extends AbstractSelectSegmentsFragment {

    @Override
    public void onResume() {
        super.onResume();
        blockPanels();
    }

    protected void blockPanels(){
        if(Utils.isTablet(getActivity())){
            ((MainActivity)getActivity()).hideSlidePortrait();
            SlideMenuController.blockSideMenu();
        }else if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            SlideMenuController.blockSideMenu();
        }

        // swallow back presses while segments are being chosen
        getTransitManager().setBackPressListener(new BackPressListener() {
            @Override
            public boolean backPressed() {
                return true;
            }
        });
    }

    @Override
    protected void unblockPanels() {
        super.unblockPanels();

        // Removes the listener set in blockPanels so it does not stay on the transit manager after
        // this screen pauses.
        getTransitManager().setBackPressListener(null);
    }

    @Override
    protected void afterSaveAction() {
        // With no transit manager, the save completes without moving on.
        if(getTransitManager() != null){
            getTransitManager().switchFragment(this, FragmentAction.SECURITY_QUESTIONS);
        }
    }

    @Override
    protected void preAddResult(Segment[] segments) {
        // Applies only to the server list; segments cached on TheApplication and added in onCreate
        // keep their stored state.
        for (Segment segment : segments) {
            segment.setState(true);
        }
    }

}
