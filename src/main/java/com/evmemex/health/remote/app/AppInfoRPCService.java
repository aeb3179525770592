package com.evmemex.health.remote.app;

import com.evmemex.health.model.AppInfo;
import com.evmemex.health.remote.AbstractRPCService;
import com.evmemex.health.remote.IRPCService;
import com.evmemex.health.remote.model.AppName;
import com.evmemex.health.remote.model.JSONRPCRequest;

/**
 * Reads the branding of the app named by its package name; no token is needed.
 */
public class AppInfoRPCService extends AbstractRPCService<AppInfo> {
	private static final String METHOD = "app.get-app-info";

	private AppName appName;

	public AppInfoRPCService(AppName appName) {
		this.appName = appName;
	}

	@Override
	protected void run(IRPCService api) {
		serviceResponseObject = api.getAppInfo(new JSONRPCRequest<>(METHOD, appName));
	}
}
