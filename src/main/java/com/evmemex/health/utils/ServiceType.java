package com.evmemex.health.utils;

/**
 * How a service was used, sent as the type of user.set-used-service.
 */
public enum ServiceType {
    PHONE("phone"),
    MAIL("mail"),
    LINK("link");

    private String type;

    ServiceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
