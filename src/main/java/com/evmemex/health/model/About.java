/*
 * Model for an about text read from the JSON key "text", with "about" as its bundle key. It has
 * only a getter, so the text is filled in by deserialization.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class About extends AbstractModel {

    public static final String BUNDLE_KEY = "about";

    @JsonProperty("text")
    private String text;

    public About() {
        super();
    }

    public String getText() {
        return text;
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
