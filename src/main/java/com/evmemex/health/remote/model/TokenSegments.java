package com.evmemex.health.remote.model;

import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Token plus the ids of the segments the user chose.
 */
public class TokenSegments extends Token {

    @JsonProperty("segments")
    private List<Integer> segments;

    public TokenSegments(Token token, List<Integer> segments) {
        super(token);
        this.segments = segments;
    }
}
