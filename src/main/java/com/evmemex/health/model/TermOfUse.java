/*
 * Holds the terms-of-use text and its date string as returned by getTermOfUse.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TermOfUse extends AbstractModel {

    public static final String BUNDLE_KEY = "term_of_use";

    @JsonProperty("text")
    private String text;

    @JsonProperty("date")
    private String date;

    /**
     * Sets only the text and leaves date null; the no-argument constructor lets Jackson create the
     * object before it fills the fields.
     */
    public TermOfUse(String text) {
        this.text = text;
    }

    public TermOfUse() {
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
