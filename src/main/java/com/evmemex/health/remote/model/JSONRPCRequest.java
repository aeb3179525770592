package com.evmemex.health.remote.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * JSON-RPC 2.0 request body: the method name chooses the server action, params is sent as given.
 * Each request gets the next id of a process-wide counter.
 */
public class JSONRPCRequest<T> {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    @JsonProperty("jsonrpc")
    private final String jsonrpc = "2.0";

    @JsonProperty("id")
    private final int id = COUNTER.incrementAndGet();

    @JsonProperty("method")
    private String method;

    @JsonProperty("params")
    private T params;

    public JSONRPCRequest(String method, T params) {
        this.method = method;
        this.params = params;
    }
}
