/*
 * Sent without a token: the user is named by login and device id, and AppName adds the calling
 * app's name to the same JSON object.
 */
package com.evmemex.health.remote.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The new password for a user whose security answers were accepted.
 */
public class UserNewPassword extends AppName {

    @JsonProperty("device_id")
    private String deviceId;

    @JsonProperty("login")
    private String login;

    @JsonProperty("password")
    private String password;

    public UserNewPassword(String appName, String deviceId, String login, String password) {
        super(appName);
        this.deviceId = deviceId;
        this.login = login;
        this.password = password;
    }
}
