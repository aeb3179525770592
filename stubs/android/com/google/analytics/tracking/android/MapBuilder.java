// Stand-in for the Google Analytics v3 SDK (com.google.analytics.tracking.android): builds the
// parameters of one event for Tracker.send.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    static final String CATEGORY = "category";
    static final String ACTION = "action";
    static final String LABEL = "label";
    static final String VALUE = "value";

    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * A null label or value is left out.
     */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.params.put(CATEGORY, category);
        builder.params.put(ACTION, action);
        if (label != null) builder.params.put(LABEL, label);
        if (value != null) builder.params.put(VALUE, value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
