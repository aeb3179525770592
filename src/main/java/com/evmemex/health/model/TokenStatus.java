package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token plus a status flag, sent when the terms of use are accepted.
 */
public class TokenStatus extends Token {

    @JsonProperty("status")
    private boolean status;

    public TokenStatus(Token token, boolean status) {
        super(token);
        this.status = status;
    }
}
