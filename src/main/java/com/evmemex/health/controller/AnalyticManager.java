/*
 * Sends a Google Analytics event each time a fragment is shown. setActivity gets the
 * GoogleAnalytics instance and then a tracker for the stored ID. setTrackingId uses that instance,
 * so setActivity must run first. fragmentSwitched looks up a category and action by the fragment's
 * exact class and sends nothing until a tracker exists.
 */
package com.evmemex.health.controller;

import android.app.Fragment;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evmemex.health.TheApplication;
import com.evmemex.health.view.activity.AbstractActivity;
import com.evmemex.health.view.fragment.*;

import java.util.HashMap;

public class AnalyticManager {

    public static final String VIEW = "view";
    public static final String READ = "read";
    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static AnalyticManager instance = new AnalyticManager();

    /**
     * Keyed by exact class, so a subclass of a listed fragment gets the default category and
     * action.
     */
    private HashMap<Class<? extends Fragment>, Data> fragmentsNames = new HashMap<Class<? extends Fragment>, Data>(
            ){
        {
            put(MessageFragment.class, new Data("Message Fragment"));
        }
    };

    private Tracker tracker;
    private GoogleAnalytics analytics;


    public static AnalyticManager getInstance() {
        return instance;
    }

    public void setActivity(AbstractActivity activity) {
        analytics = GoogleAnalytics.getInstance(activity);
        setTrackingId(TheApplication.getInstance().getAnalyticTrackerId());
    }

    /**
     * A null or empty ID leaves any existing tracker in place.
     */
    public void setTrackingId(String id) {
        if(id != null && id.length() > 0)
            tracker = analytics.getTracker(id);
    }

    public void fragmentSwitched(AbstractFragment fragment) {
        Data data = fragmentsNames.get(fragment.getClass());
        // Defaults for unlisted fragments are category Page and action view; MessageFragment gives
        // category Message Fragment and action view instead.
        String category = "Page", action= "view";
        if(data != null){
            category = data.getCategory();
            action = data.getAction();
        }
        if(tracker != null){
            String label;
            // The label is the header's title when a header controller exists, even if no title
            // was ever set; otherwise it is the simple class name, for example MessageFragment.
            if(fragment.getHeaderController() != null){
                label = fragment.getHeaderController().getTitle();
            } else {
                label = fragment.getClass().getSimpleName();
            }
            tracker.send(MapBuilder.
                    createEvent(category,     // Event category (required)
                            action,  // Event action (required)
                            label,   // Event label
                           null
                    ).
                    // End building.
                            build());
        }
    }

    /**
     * Category and action pair for one fragment class; the one-argument constructor uses VIEW as
     * the action.
     */
    class Data {
        Data(String category) {
            this.category = category;
            this.action = VIEW;
        }

        private Data(String category, String action) {
            this.category = category;
            this.action = action;
        }

        private String category, action;

        public String getCategory() {
            return category;
        }

        public String getAction() {
            return action;
        }
    }

}
