/*
 * Carries three on/off flags for the content feed, segments and health education, read from the
 * marketplace object inside FullTabContent; flags missing from the JSON stay false, and
 * getBundleKey returns BUNDLE_KEY.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MarketPlace extends AbstractModel {

    public static final String BUNDLE_KEY = "marketplace";

    @JsonProperty("content_feed")
    private boolean contentFeed;

    @JsonProperty("segments")
    private boolean segments;

    @JsonProperty("health_ed")
    private boolean healthEd;

    public boolean isSegments() {
        return segments;
    }

    public boolean isHealthEd() {
        return healthEd;
    }

    public boolean isContentFeed() {
        return contentFeed;
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }
}
