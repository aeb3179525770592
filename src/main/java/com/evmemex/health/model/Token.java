package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Session token returned by user.login and sent flat as "token" by most calls. Request objects
 * that carry it extend this class.
 */
public class Token implements Serializable {

    @JsonProperty("token")
    private String token;

    public Token() {

    }

    public Token(String token) {
        this.token = token;
    }

    /**
     * Copies the token string; a null token (not logged in yet) gives a null string.
     */
    protected Token(Token token) {
        this(token != null ? token.getToken() : null);
    }

    public String getToken() {
        return token;
    }
}
