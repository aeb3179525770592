package com.evmemex.health.remote.model;

import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token plus the task to create or update. Unlike the other token objects, the task comes first.
 */
public class CHUserTaskToken extends Token {

    @JsonProperty("task")
    private CHUserTask task;

    public CHUserTaskToken(CHUserTask task, Token token) {
        super(token);
        this.task = task;
    }
}
