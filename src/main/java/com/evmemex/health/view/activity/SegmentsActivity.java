/*
 * Hosts the segment creation screen: it reuses the splash layout, its fragment container and
 * header, and wires in the main error handler and transit manager, with
 * SegmentActivityCreateSegmentFragment as the start fragment. Back presses are swallowed, so the
 * user cannot leave this screen that way. Phones are locked to portrait after super.onCreate,
 * while tablets keep whatever orientation the manifest or system allows.
 */
package com.evmemex.health.view.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmemex.health.R;
import com.evmemex.health.controller.error.MainActivityErrorHandler;
import com.evmemex.health.controller.transit.MainTransitManager;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.fragment.profile.SegmentActivityCreateSegmentFragment;

public class SegmentsActivity extends AbstractActivity {

    /**
     * Left empty, so the base class's image loader setup is skipped for this screen.
     */
    @Override
    protected void initImageLoader() {
    }

    @Override
    protected void createErrorHandler() {
        errorHandler = new MainActivityErrorHandler(this);
    }

    @Override
    protected int getActivityLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getMainFragmentContainerRes() {
        return R.id.fragment_container;
    }

    @Override
    protected Class<? extends Fragment> getFragmentForStart() {
        return SegmentActivityCreateSegmentFragment.class;
    }

    @Override
    protected int getHeaderViewIdRes() {
        return R.id.header;
    }

    @Override
    protected void createTransitManager() {
        transitManager = new MainTransitManager(this);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only phones get a fixed orientation here; unlike the other activities, tablets are not
        // set to full sensor.
        if(!Utils.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
