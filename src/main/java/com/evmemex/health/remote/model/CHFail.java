package com.evmemex.health.remote.model;

import java.io.Serializable;

/**
 * A call that got no usable response (no network, an HTTP error or an unreadable body).
 */
public class CHFail implements Serializable {

    private String message;

    private Throwable cause;

    public CHFail(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }
}
