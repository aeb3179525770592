/*
 * Request params for storing a profile: the fields inherited from Token plus the profile.
 */
package com.evmemex.health.remote.model;

import com.evmemex.health.model.Profile;
import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Token plus the profile to store.
 */
public class TokenProfile extends Token {

    /**
     * The profile is nested as its own JSON object under "profile", not merged into the token
     * fields.
     */
    @JsonProperty("profile")
    private Profile profile;

    public TokenProfile(Token token, Profile profile) {
        super(token);
        this.profile = profile;
    }
}
