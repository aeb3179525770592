/*
 * Holds theme colors sent by the server as color strings and turns each one into an Android color
 * int with Color.parseColor when its getter is called. Nothing is cached, so every call parses the
 * string again. Only the header background has a setter, so it is the only color that can change
 * after parsing.
 */
package com.evmemex.health.model;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SkinColors extends AbstractModel {

    public static final String BUNDLE_KEY = "skin_colors";

    @JsonProperty("header_text")
    private String headerText;

    @JsonProperty("header_background")
    private String headerBackground;

    @JsonProperty("screens_background")
    private String screensBackground;

    @JsonProperty("content_background")
    private String contentBackground;

    @JsonProperty("separator")
    private String separator;

    @JsonProperty("separator_text")
    private String separatorText;

    @JsonProperty("content_buttons")
    private String contentButtons;

    @JsonProperty("content_buttons_text")
    private String contentButtonsText;

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException for an unrecognized string, so each getter needs its field to hold
     * a valid color.
     */
    public int getScreensBackgroundColor() {
        return Color.parseColor(screensBackground);
    }

    public int getHeaderBackgroundColor() {
        return Color.parseColor(headerBackground);
    }

    public int getHeaderTextColor() {
        return Color.parseColor(headerText);
    }

    public int getContentBackgroundColor() {
        return Color.parseColor(contentBackground);
    }

    public int getSeparatorColor() {
        return Color.parseColor(separator);
    }

    public int getSeparatorTextColor() {
        return Color.parseColor(separatorText);
    }

    public int getContentButtonsColor() {
        return Color.parseColor(contentButtons);
    }

    public int getContentButtonsTextColor() {
        return Color.parseColor(contentButtonsText);
    }

    /**
     * Takes a color string, not an int; it is parsed only when getHeaderBackgroundColor is called.
     */
    public void setHeaderBackground(String headerBackground) {
        this.headerBackground = headerBackground;
    }
}
