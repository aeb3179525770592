package com.evmemex.health.remote.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The application's package name, which tells the server which app is calling.
 */
public class AppName {

    @JsonProperty("app_name")
    private String appName;

    public AppName(String appName) {
        this.appName = appName;
    }
}
