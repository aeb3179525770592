package com.evmemex.health.remote.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON-RPC 2.0 response: either a result or a server error. fail (a transport failure) and local
 * (the result came from the database) are set on the client and never read from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONRPCResponse<T> {

    @JsonProperty("result")
    private T result;

    @JsonProperty("error")
    private CHError error;

    @JsonIgnore
    private CHFail fail;

    @JsonIgnore
    private boolean local;

    public JSONRPCResponse() {

    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @JsonIgnore
    public CHError getCHError() {
        return error;
    }

    @JsonIgnore
    public void setCHError(CHError error) {
        this.error = error;
    }

    public CHFail getFail() {
        return fail;
    }

    public void setFail(CHFail fail) {
        this.fail = fail;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
