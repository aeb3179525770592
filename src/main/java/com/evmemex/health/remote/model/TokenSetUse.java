package com.evmemex.health.remote.model;

import com.evmemex.health.model.Token;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * TokenId plus how the item was used: "phone", "mail", "link", or a media file type.
 */
public class TokenSetUse extends TokenId {

    @JsonProperty("type")
    private String type;

    public TokenSetUse(Token token, int id, String type) {
        super(token, id);
        this.type = type;
    }
}
