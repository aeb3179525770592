package com.evmemex.health.remote.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The "error" object of a JSON-RPC response; the code is matched against ErrorCode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CHError implements Serializable {

    @JsonProperty("code")
    private int code;

    @JsonProperty("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
