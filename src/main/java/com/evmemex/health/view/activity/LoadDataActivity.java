/*
 * Startup screen that registers the device for push messages and loads the full tab content,
 * showing a load dialog while the request runs. On success it starts MainActivity and finishes
 * itself; on a failure or server error it hides the dialog and passes the error to the error
 * handler.
 */
package com.evmemex.health.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.controller.error.MainActivityErrorHandler;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.FullTabContent;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.remote.model.CHFail;
import com.evmemex.health.utils.GCMHelper;
import com.evmemex.health.utils.Utils;

public class LoadDataActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets may rotate with the sensor; phones are locked to portrait.
		setRequestedOrientation(Utils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DataManager.registerPush(null, getPushId(), TheApplication.getInstance().getDeviceID());
		DataManager.getFullContent(new LoadContentHandler(), true);
	}

	private String getPushId() {
		return getSharedPreferences(GCMHelper.PREFS_NAME, MODE_PRIVATE).getString(GCMHelper.REG_ID, "");
	}

	@Override
	protected void initHeaderController() {
		// do nothing
	}

	@Override
	protected void createErrorHandler() {
		errorHandler = new MainActivityErrorHandler(this);
	}

	@Override
	protected int getActivityLayoutRes() {
		return R.layout.activity_load_data;
	}

    @Override
    protected void onPause() {
        if (getErrorHandler() != null) getErrorHandler().manageLoadDialog(false);
        super.onPause();
    }

    private class LoadContentHandler implements IRemoteServiceCallback<FullTabContent> {
		@Override
		public void onStartTask() {
			// The isFinishing checks keep the dialog from being shown or the error handler from
			// being used once the activity is closing.
			if(!isFinishing() && getErrorHandler() != null) getErrorHandler().manageLoadDialog(true);
		}

		@Override
		public void onSuccess(FullTabContent result) {
			startActivity(new Intent(LoadDataActivity.this, MainActivity.class));
			// finish() takes this loading screen off the back stack, so pressing Back in
			// MainActivity does not return to it.
			finish();
		}

		@Override
		public void onFailure(CHFail error) {
			if(!isFinishing() && getErrorHandler() != null) {
				getErrorHandler().manageLoadDialog(false);
				getErrorHandler().handleFail(error);
			}
		}

		@Override
		public void onServerError(CHError error) {
			if(!isFinishing() && getErrorHandler() != null) {
				getErrorHandler().manageLoadDialog(false);
				getErrorHandler().handleError(error);
			}
		}

		@Override
		public void onFinishTask() {
			// Hides the load dialog once the task ends, without the isFinishing check used by the
			// other callbacks.
			getErrorHandler().manageLoadDialog(false);
		}

	}

}
