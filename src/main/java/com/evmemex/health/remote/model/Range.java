package com.evmemex.health.remote.model;

import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token plus one page of a list: at most limit items, starting at offset.
 */
public class Range extends Token {

    @JsonProperty("limit")
    private int limit;

    @JsonProperty("offset")
    private int offset;

    public Range(Token token, int limit, int offset) {
        super(token);
        this.limit = limit;
        this.offset = offset;
    }
}
