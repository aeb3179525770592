/*
 * Holds the combined payload returned by IRPCService.getFullContent. It groups arrays of feed
 * items, services, messages, tasks, media, contacts and care coordinators with the profile,
 * marketplace flags and two counters. Jackson fills the private fields through their @JsonProperty
 * keys. Setters exist only for the parts that can be replaced after parsing. getBundleKey hands
 * the base class FULL_TAB_CONTENT.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class FullTabContent extends AbstractModel {

    public final static String FULL_TAB_CONTENT = "full_tab_content";

    /**
     * The JSON key content_feed maps to feed, and several other keys differ from their field names
     * (tab_names, required_fields, today_tasks_count), so match on the annotation value when the
     * server contract changes.
     */
    @JsonProperty("content_feed")
    private CHFeed[] feed;

    @JsonProperty("services")
    private CHService[] services;

    @JsonProperty("messages")
    private CHMessage[] messages;

    @JsonProperty("tasks")
    private PlanOfCare[] tasks;

    @JsonProperty("media")
    private CHMedia[] media;

    @JsonProperty("profile")
    private Profile profile;

    @JsonProperty("about")
    private String about;

    @JsonProperty("contacts")
    private Contact[] contacts;

    @JsonProperty("care_coordinator")
    private CareCoordinator[] careCoordinator;

    /**
     * Tab names arrive as a string-to-string JSON object; the map stays null when the response has
     * no tab_names key.
     */
    @JsonProperty("tab_names")
    private HashMap<String, String> uiProperty;

    @JsonProperty("required_fields")
    private ProfileFields profileRequiredFields;

    @JsonProperty("marketplace")
    private MarketPlace marketplace;

    /**
     * Primitive counters stay 0 when the response omits the key, so 0 cannot distinguish a missing
     * value from a real zero.
     */
    @JsonProperty("today_tasks_count")
    private int taskCount;

    @JsonProperty("unread_messages")
    private int unreadCount;

    public CHFeed[] getFeed() {
        return feed;
    }

    public void setFeed(CHFeed[] feed) {
        this.feed = feed;
    }


    public CHService[] getServices() {
        return services;
    }

    public CHMessage[] getMessages() {
        return messages;
    }

    public void setMessages(CHMessage[] messages) {
        this.messages = messages;
    }

    public PlanOfCare[] getTasks() {
        return tasks;
    }

    public void setTasks(PlanOfCare[] tasks) {
        this.tasks = tasks;
    }

    public CHMedia[] getMedia() {
        return media;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getAbout() {
        return about;
    }

    public Contact[] getContacts() {
        return contacts;
    }

    public CareCoordinator[] getCareCoordinator() {
        return careCoordinator;
    }

    public void setCareCoordinator(CareCoordinator[] careCoordinator) {
        this.careCoordinator = careCoordinator;
    }

    public HashMap<String, String> getUiProperty() {
        return uiProperty;
    }

    public ProfileFields getProfileRequiredFields() {
        return profileRequiredFields;
    }

    public MarketPlace getMarketplace() {
        return marketplace;
    }

    public void setMarketplace(MarketPlace marketplace) {
        this.marketplace = marketplace;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    protected String getBundleKey() {
        return FULL_TAB_CONTENT;
    }
}
