/*
 * Shows the splash screen. It inflates the splash layout, starts SplashFragment in its fragment
 * container, and uses the start-flow error handler and transit manager. After the base onCreate
 * has built the views, it fixes the orientation (tablets follow the full sensor, phones stay
 * portrait) and hides the header.
 */
package com.evmemex.health.view.activity;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmemex.health.R;
import com.evmemex.health.controller.error.StartActivityErrorHandler;
import com.evmemex.health.controller.transit.StartActivityTransitManager;
import com.evmemex.health.utils.Utils;
import com.evmemex.health.view.fragment.login.SplashFragment;

public class SplashActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 	
        setRequestedOrientation(Utils.isTablet(this)?ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs after super.onCreate, because the header controller is only usable once the base
        // class has set up the header view.
        getHeaderController().show(false);
    }
    
    @Override
	protected void initImageLoader() {
		// не нужно
	}

	@Override
    protected void createErrorHandler() {
        errorHandler = new StartActivityErrorHandler(this);
    }

    @Override
    protected Class<? extends Fragment> getFragmentForStart() {
        return SplashFragment.class;
    }

    @Override
    protected void createTransitManager() {
        transitManager = new StartActivityTransitManager(this);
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
    protected int getHeaderViewIdRes() {
        return R.id.header;
    }
}
