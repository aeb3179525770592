/*
 * Logs in through UserLoginRPCService. It sends the app name, device ID, login, password and the
 * default time zone. On success, the returned Token replaces the static token shared by all remote
 * handlers and is stored in the application, so later requests use the new session.
 */
package com.evmemex.health.handler.remote;

import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.event.IRemoteServiceCallback;
import com.evmemex.health.model.Token;
import com.evmemex.health.remote.model.Credentials;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.user.UserLoginRPCService;

import java.util.TimeZone;

public class LoginHandler extends AbstractSimpleRemoteHandler<Token> {

    private String appName, deviceID, login, password;

    public LoginHandler(IRemoteServiceCallback<Token> callback, String appName, String deviceID, String login, String password) {
        super(callback);
        this.appName = appName;
        this.deviceID = deviceID;
        this.login = login;
        this.password = password;
    }

    /**
     * Builds a canned response with a fixed token and no network call.
     */
    @Override
    protected JSONRPCResponse<Token> stub() {
        JSONRPCResponse<Token> mockResponse = new JSONRPCResponse<Token>();
        mockResponse.setResult(new Token("stub_token_1123kjhdfkasd"));
        return mockResponse;
    }

    @Override
    protected JSONRPCResponse<Token> executeRoutine(Void... params) {
        return executeService(new UserLoginRPCService(new Credentials(appName, deviceID, login, password, TimeZone.getDefault())));
    }

    @Override
    protected boolean checkSuccess(JSONRPCResponse<Token> result) {
        boolean res = super.checkSuccess(result);
        if (res) {
            // Assigning the static field changes the token for every handler at once; any Range
            // built later through getRange carries it.
            token = result.getResult();
            TheApplication.getInstance().setToken(token);
        }
        return res;
    }

}
