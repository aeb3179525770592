/*
 * Fetches app info for an app name through AppInfoRPCService. When the inherited success check
 * passes, it copies the analytics tracker ID and skin colors onto the application object.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.AppInfo;
import com.evmemex.health.remote.app.AppInfoRPCService;
import com.evmemex.health.remote.model.AppName;
import com.evmemex.health.remote.model.JSONRPCResponse;

public class AppInfoHandler extends AbstractSimpleRemoteHandler<AppInfo> {

    private String appName;

    public AppInfoHandler(IRemoteServiceCallback<AppInfo> callback, String appName) {
        super(callback);
        this.appName = appName;
    }

    @Override
    protected JSONRPCResponse<AppInfo> executeRoutine(Void... params) {
        return executeService(new AppInfoRPCService(new AppName(appName)));
    }

    /**
     * The side effects run only after super.checkSuccess returns true, so a failed response leaves
     * the application's tracker ID and skin colors as they were.
     */
    @Override
    protected boolean checkSuccess(JSONRPCResponse<AppInfo> result) {
        boolean res = super.checkSuccess(result);
        if (res) {
            TheApplication.getInstance().setAnalyticTrackerId(result.getResult().getAnalyticsId());
            TheApplication.getInstance().setSkinColors(result.getResult().getSkinColors());
        }
        return res;
    }

}
