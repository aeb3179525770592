/*
 * Base activity whose onCreate sets up the window, layout, error handler, fragment transit
 * manager, header controller, analytics and image loader in a fixed order, and which serves
 * resources tied to the application's skin colors. Subclasses must supply the layout and the error
 * handler and may override the hooks for the start fragment, transit manager, fragment container
 * and header view; by default these return null or 0 or do nothing. Back presses go to the transit
 * manager first.
 */
package com.evmemex.health.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.content.res.SkinResources;
import android.content.res.SkinResources21;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.fsm.transit.core.ITransitManager;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.AnalyticManager;
import com.evmemex.health.controller.HeaderController;
import com.evmemex.health.controller.error.ErrorHandler;
import com.evmemex.health.controller.error.ErrorHandlerContainer;
import com.evmemex.health.controller.transit.FragmentAction;

public abstract class AbstractActivity extends Activity implements ErrorHandlerContainer {

	protected ITransitManager<FragmentAction> transitManager;
	protected ErrorHandler errorHandler;
	protected HeaderController headerController;

	private SkinResources mResources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		System.setProperty("sun.security.ssl.allowUnsafeRenegotiation", "false");
		// The layout must exist before initHeaderController, which looks up its header view with
		// findViewById.
		setContentView(getActivityLayoutRes());
		createErrorHandler();
		createTransitManager();
		// The container id tells the transit manager where switched fragments go, so it is set
		// before the start fragment is switched in.
		if (getTransitManager() != null) getTransitManager().setCurrentContainer(getMainFragmentContainerRes());
		initHeaderController();
		// The start fragment is switched in only when there is no saved state; after recreation
		// the system restores the fragments itself.
		if (savedInstanceState == null) {
			Class<? extends Fragment> clazz = getFragmentForStart();
			if (clazz != null) getTransitManager().switchFragment(getFragmentForStart(), getIntent().getExtras(), false);
		}
		AnalyticManager.getInstance().setActivity(this);
		initImageLoader();
	}

	protected void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	protected void initHeaderController() {
		headerController = new HeaderController();
		getHeaderController().setView(findViewById(getHeaderViewIdRes()));
		getHeaderController().setTransitManager(transitManager);
		getHeaderController().init();
	}

	@Override
	public Resources getResources() {
		// The wrapper is built once, and every later call refreshes its skin colors from the
		// application, so a change in skin colors applies to resources loaded afterwards; Lollipop
		// and newer use the SkinResources21 variant.
		if (mResources != null) {
			mResources.setSkinColors(TheApplication.getInstance().getSkinColors());
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mResources = new SkinResources21(super.getResources(), TheApplication.getInstance()
						.getSkinColors());
			} else {
				mResources = new SkinResources(super.getResources(), TheApplication.getInstance()
						.getSkinColors());
			}
		}
		return mResources;
	}

	public ITransitManager<FragmentAction> getTransitManager() {
		return transitManager;
	}

	public HeaderController getHeaderController() {
		return headerController;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	protected Class<? extends Fragment> getFragmentForStart() {
		return null;
	}

	protected void createTransitManager() {
	}

	protected int getMainFragmentContainerRes() {
		return 0;
	}

	protected int getHeaderViewIdRes() {
		return 0;
	}

	@Override
	public void onBackPressed() {
		if (getTransitManager() != null) {
			// Only when the transit manager's back() returns false does the default back handling
			// run.
			if (!getTransitManager().back()) {
				super.onBackPressed();
			}
		}
	}

    @Override
    protected void onPause() {
        // Hides any load dialog before pausing; this relies on createErrorHandler having set the
        // error handler during onCreate.
        getErrorHandler().manageLoadDialog(false);
        super.onPause();
    }

    protected abstract void createErrorHandler();

	protected abstract int getActivityLayoutRes();

}
