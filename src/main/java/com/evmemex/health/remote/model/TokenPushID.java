package com.evmemex.health.remote.model;

import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token plus the push registration id and the device id.
 */
public class TokenPushID extends Token {

    @JsonProperty("push_id")
    private String pushId;

    @JsonProperty("uuid")
    private String uuid;

    public TokenPushID(Token token, String pushId, String uuid) {
        super(token);
        this.pushId = pushId;
        this.uuid = uuid;
    }
}
