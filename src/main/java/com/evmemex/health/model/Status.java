/*
 * Wraps the single boolean status result that several RPC calls return.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Status {

    @JsonProperty("status")
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
