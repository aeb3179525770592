/*
 * Holds app-wide settings read from JSON: the app name, a powered-by text, an analytics id, the
 * admin contact list and the skin colours. Every field is exposed only through a getter, so the
 * values come from deserialization.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AppInfo extends AbstractModel {

    @JsonProperty("name")
    private String appName;

    @JsonProperty("powered_text")
    private String poweredText;

    @JsonProperty("analytics_id")
    private String analyticsId;

    /**
     * Each entry is a nested Email model holding a name and an address.
     */
    @JsonProperty("admin_emails")
    private Email[] adminEmails;

    /**
     * Colour set read from the "colors" JSON object into SkinColors.
     */
    @JsonProperty("colors")
    private SkinColors skinColors;

    public static final String BUNDLE_KEY = "app_info";

    public AppInfo() {
        super();
    }

    public String getAppName() {
        return appName;
    }

    public String getPoweredText() {
        return poweredText;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    public Email[] getAdminEmails() {
        return adminEmails;
    }

    public SkinColors getSkinColors() {
        return skinColors;
    }

    @Override
    protected String getBundleKey() {
        return BUNDLE_KEY;
    }

    /**
     * Name and mail address for one admin contact, with its own bundle key "email".
     */
    public static class Email extends AbstractModel {
        public static final String BUNDLE_KEY = "email";

        @JsonProperty("name")
        private String name;

        @JsonProperty("mail")
        private String mail;

        public Email() {
            super();
        }

        public String getName() {
            return name;
        }

        public String getMail() {
            return mail;
        }

        @Override
        protected String getBundleKey() {
            return BUNDLE_KEY;
        }
    }
}
