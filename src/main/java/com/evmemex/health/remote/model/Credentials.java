/*
 * Builds the login request body: the app name comes from AppName, and the four fields here are
 * written under their JsonProperty keys.
 */
package com.evmemex.health.remote.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.TimeZone;

/**
 * Login request: app, device, user name, password and the device's time zone id.
 */
public class Credentials extends AppName {

    @JsonProperty("device_id")
    private String deviceId;

    @JsonProperty("login")
    private String login;

    @JsonProperty("password")
    private String password;

    @JsonProperty("timezone")
    private String timeZone;

    public Credentials(String appName, String deviceId, String login, String password, TimeZone timeZone) {
        super(appName);
        this.deviceId = deviceId;
        this.login = login;
        this.password = password;
        // Only the zone id string is sent, e.g. "Europe/Berlin"; a null timeZone throws a
        // NullPointerException here.
        this.timeZone = timeZone.getID();
    }
}
