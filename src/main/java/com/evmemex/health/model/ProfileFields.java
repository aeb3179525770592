package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Which profile fields the server requires, read from "required_fields" and kept as is.
 */
public class ProfileFields extends AbstractModel {

    public static final String BUNDLE_KEY = "required_fields";

    @JsonProperty("name")
    private boolean name;

    @JsonProperty("last_name")
    private boolean lastName;

    @JsonProperty("email")
    private boolean email;

    @JsonProperty("phone")
    private boolean phone;

    @JsonProperty("password")
    private boolean password;

    public ProfileFields() {

    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
