// Stand-in for the Google Analytics v3 SDK (com.google.analytics.tracking.android): a tracker
// that writes each event to the log, so the app's events can be seen.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, trackingId + ": category=" + params.get(MapBuilder.CATEGORY)
                + ", action=" + params.get(MapBuilder.ACTION)
                + ", label=" + params.get(MapBuilder.LABEL)
                + (params.containsKey(MapBuilder.VALUE) ? ", value=" + params.get(MapBuilder.VALUE) : ""));
    }
}
