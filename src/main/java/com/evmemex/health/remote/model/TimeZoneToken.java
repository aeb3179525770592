package com.evmemex.health.remote.model;

import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token plus the device's time zone id, e.g. "Europe/Berlin".
 */
public class TimeZoneToken extends Token {

    @JsonProperty("timezone")
    private String timeZone;

    public TimeZoneToken(Token token, String timeZone) {
        super(token);
        this.timeZone = timeZone;
    }
}
