package com.evmemex.health.controller;

import android.app.Fragment;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.evmemex.health.TheApplication;
import com.evmemex.health.view.activity.AbstractActivity;
import com.evmemex.health.view.fragment.*;

import java.util.HashMap;

/**
 * Sends one analytics event per fragment switch. The category and action come from a per-class
 * table.
 */
public class AnalyticManager {

    public static final String VIEW = "view";
    public static final String READ = "read";
    private static AnalyticManager instance = new AnalyticManager();

    /**
     * Keys are exact fragment classes, because the lookup uses getClass. A subclass of a listed
     * fragment falls back to the defaults.
     */
    private HashMap<Class<? extends Fragment>, Data> fragmentsNames = new HashMap<Class<? extends Fragment>, Data>(
            ){
        {
            put(TaskFragment.class, new Data("Tasks"));
            put(DietSurveyFragment.class, new Data("Diet Survey"));
            put(VitamineSurveyFragment.class, new Data("Vitamine Survey"));
            put(HaveYouTakenVitaminsFragment.class, new Data("Have you Taken Vitamins"));
            put(MorningSurveyFragment.class, new Data("Morning Survey"));
            put(PreBreakfastTaskFragment.class, new Data("Pre Fastbreak Task"));
            put(PostBreakfastTaskFragment.class, new Data("Post Breakfast Task"));
            put(PostLunchTaskFragment.class, new Data("Post Lunch Task"));
            put(PostLunchRecipeFragment.class, new Data("Post Lunch Task", READ));
            put(PostLunchRecipeFragment.class, new Data("Post Lunch Task", READ));
            put(HowWasDinnerQuestionnaireFragment.class, new Data("How was dinner Questionnaire"));
            put(DinnerWaitTaskFragment.class, new Data("Dinner Wait Task"));
            put(DinnerWaitRecipeFragment.class, new Data("Dinner Wait Recipe", READ));
            put(AfternoonSurveyFragment.class, new Data("Afternoon Survey"));
            put(EveningSurveyFragment.class, new Data("Evening Survey"));
            put(RewardsFragment.class, new Data("Rewards"));
            put(AchievementFragment.class, new Data("Achievement"));
            put(TodoFragment.class, new Data("TODO"));
            put(BodyTestFragment.class, new Data("Body Test"));
            put(BodyTestBMIResultsFragment.class, new Data("Body Test BMI Result"));
            put(FitnessPlanFragment.class, new Data("Fitness Plan"));
            put(HealthCheckupFragment.class, new Data("Health Checkup"));
            put(HealthCheckupGeneralFragment.class, new Data("Health Checkup General"));
            put(HealthCheckupHealthFragment.class, new Data("Health Checkup Health"));
            put(HealthCheckupDiseaseFragment.class, new Data("Health Checkup Disease"));
            put(HealthCheckupDrugsGeneralFragment.class, new Data("Health Checkup Drugs General"));
            put(HealthCheckupOtherDrugsFragment.class, new Data("Health Checkup Other Drugs"));
            put(HealthCheckupHabitsFragment.class, new Data("Health Checkup Habits", READ));
            put(HealthCheckupHerbsVitaminsFragment.class, new Data("Health Checkup Drugs Vitamins"));
            put(MessageFragment.class, new Data("Message Fragment"));
            put(MessagesComposeFragment.class, new Data("Compose Message", "Compose"));
            put(SettingsFragment.class, new Data("Settings"));
            put(SettingsAboutFragment.class, new Data("Settings About"));
        }
    };

    private Tracker tracker;
    private GoogleAnalytics analytics;


    public static AnalyticManager getInstance() {
        return instance;
    }

    /**
     * Must be called before setTrackingId. Until then analytics is null.
     */
    public void setActivity(AbstractActivity mainActivity) {
        analytics = GoogleAnalytics.getInstance(mainActivity);
        setTrackingId(TheApplication.getInstance().getAnalyticTrackerId());
    }

    /**
     * Null or empty ids leave the current tracker unchanged. With no tracker, fragmentSwitched
     * sends nothing.
     */
    public void setTrackingId(String id) {
        if(id != null && id.length() > 0)
            tracker = analytics.getTracker(id);
    }

    public void fragmentSwitched(AbstractFragment fragment) {
        Data name = fragmentsNames.get(fragment.getClass());
        // Fragments missing from the table are reported as category "Page" with action "view".
        String category = "Page", action= "view";
        if(name != null){
            category = name.getCategory();
            action = name.getAction();
        }
        if(tracker != null){
            String label;
            // The label is the header title when the fragment has a header, otherwise the simple
            // class name. The title can itself be null if setTitle was never called.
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
     * Category and action pair for one fragment. The one-argument form uses VIEW as the action.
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
