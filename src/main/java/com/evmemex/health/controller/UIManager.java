/*
 * A singleton that replaces label text in views with strings supplied by the server. A fixed table
 * maps a fragment class to rows, each pairing a view id, an Action and a key. The null class holds
 * the slide menu, about and contacts rows. setKeysMap must be called first with the key-to-text
 * map; until then applyUIChanges does nothing. applyUIChanges picks the rows for the given
 * fragment's class, finds each view under the root, looks up its text by key and lets the row's
 * Action write it.
 */
package com.evmemex.health.controller;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evmemex.health.R;
import com.evmemex.health.view.fragment.AboutFragment;
import com.evmemex.health.view.fragment.ContactsFragment;
import com.evmemex.health.view.fragment.ContentFeedListFragment;
import com.evmemex.health.view.fragment.InboxFragment;
import com.evmemex.health.view.fragment.MainFragment;
import com.evmemex.health.view.fragment.MessageFragment;
import com.evmemex.health.view.fragment.ServicesListFragment;
import com.evmemex.health.view.fragment.media.MediaListFragment;
import com.evmemex.health.view.fragment.profile.AbstractSelectSegmentsFragment;
import com.evmemex.health.view.fragment.profile.CreateProfileFragment;
import com.evmemex.health.view.fragment.profile.ProfileFragment;
import com.evmemex.health.view.fragment.profile.UpdateProfileFragment;
import com.evmemex.health.view.fragment.task.PlanOfCareListFragment;
import com.evmemex.health.view.fragment.task.TasksFragment;
import com.evmemex.health.view.view.SlideMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UIManager
 */
public class UIManager {
    /**
     * Keys into the server map; each row names one of these to choose which server string fills
     * its view.
     */
    public static final String HOME = "home";
    public static final String INBOX = "inbox";
    public static final String SERVICE = "services";
    public static final String PLAN_OF_CARE = "plan_of_care";
    public static final String CONTENT_FEED = "content_feed";
    public static final String CARE_COORDINATORS = "care_coordinator";
    public static final String HEALTH_ED = "health_ed";
    public static final String PROFILE = "profile";
    public static final String MESSAGE = "message";
    public static final String ABOUT = "about";
    public static final String EDIT_PROFILE = "edit_profile";
    public static final String CONTACTS = "contacts";
    public static final String CREATE_PROFILE = "create_profile";
    public static final String TASKS = "tasks";
    public static final String ADD_TASK = "add_task";
    public static final String SEGMENTS = "segments";

    /**
     * Created eagerly when the class loads, so every caller shares one table and one keysMap.
     */
    private static UIManager Instance = new UIManager();
    /**
     * Server key-to-text map. It stays null until setKeysMap, and while null applyUIChanges
     * returns without touching any view.
     */
    private Map<String, String> keysMap;
    /**
     * Table of rows keyed by fragment class. HashMap accepts a null key, which holds the rows used
     * when no fragment is passed. Rows are built in the instance initializer of this anonymous
     * subclass, where the enclosing UIManager already exists for the inner Value class.
     */
    private Map<Class<? extends Fragment>, List<Value>> map = new HashMap<Class<? extends Fragment>, List<Value>>() {
        {
            // Rows applied by applyUIChanges(View), meaning calls made without a fragment.
            put(null, new ArrayList<Value>() {
                {
                    // slide menu rows use view ids assigned in code
                    add(new Value(SlideMenu.HOME_ITEM, Action.TEXT, HOME));
                    add(new Value(SlideMenu.SERVISES_ITEM, Action.TEXT, SERVICE));
                    add(new Value(SlideMenu.INBOX_ITEM, Action.TEXT, INBOX));
                    add(new Value(SlideMenu.PLAN_OF_CARE_ITEM, Action.TEXT, PLAN_OF_CARE));
                    // Ids need not follow list order. Each id only has to match the id given to
                    // its menu row.
                    add(new Value(SlideMenu.CONTENT_FEED_ITEM, Action.TEXT, CONTENT_FEED));
                    add(new Value(SlideMenu.HEALTH_ED_ITEM, Action.TEXT, HEALTH_ED));
                    add(new Value(SlideMenu.PROFILE_ITEM, Action.TEXT, PROFILE));

                    // These two rows use layout ids rather than SlideMenu constants; if the root
                    // view lacks them they are skipped silently.
                    add(new Value(R.id.about_txt, Action.TEXT, ABOUT));
                    add(new Value(R.id.contact_txt, Action.TEXT, CONTACTS));
                }
            });
            // Many fragments reuse R.id.title, so only the list for the fragment passed decides
            // its text. For example, title under InboxFragment gets the INBOX string, while title
            // under MainFragment gets HOME.
            put(MainFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, HOME));

                    add(new Value(R.id.home_message_section, Action.TEXT, INBOX));
                    add(new Value(R.id.plan_of_care_title, Action.TEXT, PLAN_OF_CARE));
                    add(new Value(R.id.content_feed_title_section, Action.TEXT, CONTENT_FEED));
                    add(new Value(R.id.care_coordinator_title_section, Action.TEXT, CARE_COORDINATORS));
                }
            });
            put(InboxFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, INBOX));
                }
            });
            put(ServicesListFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, SERVICE));
                }
            });
            put(ContentFeedListFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, CONTENT_FEED));
                }
            });
            put(PlanOfCareListFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, PLAN_OF_CARE));
                }
            });
            put(MediaListFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, HEALTH_ED));
                }
            });
            put(ProfileFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, PROFILE));
                }
            });
            put(ContactsFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, CONTACTS));
                }
            });
            put(AboutFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, ABOUT));
                }
            });
            put(UpdateProfileFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, EDIT_PROFILE));
                }
            });
            put(CreateProfileFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, CREATE_PROFILE));
                }
            });
            put(MessageFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, MESSAGE));
                }
            });
            put(TasksFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, TASKS));
                }
            });
            put(AbstractSelectSegmentsFragment.class, new ArrayList<Value>() {
                {
                    add(new Value(R.id.title, Action.TEXT, SEGMENTS));
                }
            });
        }
    };

    /**
     * Returns the shared instance created at class load.
     */
    public static UIManager getInstance() {
        return Instance;
    }

    /**
     * Applies only the null-key rows, the ones not tied to a fragment.
     */
    public void applyUIChanges(View view) {
        applyUIChanges(null, view);
    }

    /**
     * Lookup uses the exact runtime class from getClass(), so an instance of a subclass finds no
     * rows unless its own class is a key. Views absent from the layout are skipped without a log.
     * Rows whose key is missing from keysMap log a warning and leave the view unchanged.
     */
    public void applyUIChanges(Fragment fragment, View view) {
        if (keysMap != null) {
            List<UIManager.Value> values = map.get(fragment != null ? fragment.getClass() : null);
            if (values != null) {
                for (UIManager.Value value : values) {
                    // Searches the whole tree under the given root and returns null when this
                    // layout has no such id.
                    View findView = view.findViewById(value.viewId);
                    if (findView != null) {
                        String val = keysMap.get(value.getServerKey());
                        if (val != null) {
                            // The Action casts or parses as it needs, so a TEXT row must point at
                            // a TextView.
                            value.getAction().apply(findView, val);
                        } else {
                            Log.w("UIManger", "Key was not found" + value.getServerKey());
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the reference as given with no copy, so later changes to the caller's map show up in
     * later applyUIChanges calls. Passing null turns applyUIChanges back into a no-op.
     */
    public void setKeysMap(Map<String, String> keysMap) {
        this.keysMap = keysMap;
    }

    /**
     * Ways to write a resolved server string into a view; each constant supplies its own apply.
     */
    enum Action{
        TEXT{
            @Override
            public void apply(View view, String value){
                TextView textView = (TextView) view;
                // The write is skipped when the current text compares equal to the value under
                // equals, which avoids needless setText calls on repeated applies.
                if(!textView.getText().equals(value)) {
                    textView.setText(value);
                }
            }
        },
        UPPER_TEXT{
            @Override
            public void apply(View view, String value){
                // Upper-cases with the default locale, then reuses TEXT, so "home" is written as
                // "HOME".
                TEXT.apply(view, value.toUpperCase());
            }
        },
        BG_COLOR{
            @Override
            public void apply(View view, String value){
                // Parses the string as a decimal int color. For example, "-16777216" gives
                // 0xFF000000, opaque black. A string such as "#FF0000" throws
                // NumberFormatException.
                view.setBackgroundColor(Integer.valueOf(value));
            }
        };

        public abstract void apply(View view, String value);
    }

    /**
     * Value
     */
    private class Value {
        /**
         * One table row: the view id searched under the root, the Action that writes the text, and
         * the key read from keysMap.
         */
        private int viewId;
        private Action action;
        private String serverKey;

        private Value(int viewId, Action action, String serverKey){
            this.viewId = viewId;
            this.action = action;
            this.serverKey = serverKey;
        }

        private int getViewId() {
            return viewId;
        }

        private Action getAction() {
            return action;
        }

        private String getServerKey() {
            return serverKey;
        }
    }

    /**
     * Key
     */
    private class Key {
        /**
         * Pairs a fragment class with an action name; no code in this file creates one.
         */
        private Class<? extends Fragment> fragmentClass;
        private String serverAction;

        private Key(Class<? extends Fragment> fragmentClass, String serverAction) {
            this.fragmentClass = fragmentClass;
            this.serverAction = serverAction;
        }
    }

}
