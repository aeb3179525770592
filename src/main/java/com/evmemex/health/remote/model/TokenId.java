package com.evmemex.health.remote.model;

import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token plus the id of the item a call reads or changes.
 */
public class TokenId extends Token {

    @JsonProperty("id")
    private int id;

    public TokenId(Token token, int id) {
        super(token);
        this.id = id;
    }
}
