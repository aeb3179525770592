/*
 * Holds the user's account data as exchanged by getProfile and setProfile: identity and contact
 * strings, a password, three security answers, sharing and notification preferences, and a
 * terms-of-use date kept as an int. Most fields have matching getters and setters. id and
 * termOfUseDate have no setters, so they come only from parsed responses. isEmpty reports whether
 * the identifying text fields are all blank.
 */
package com.evmemex.health.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Profile extends AbstractModel {

    public final static String PROFILE = "profile";

    /**
     * NON_DEFAULT makes Jackson leave id out when serializing if it is 0, so a profile built
     * locally and sent through setProfile carries no id key.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    @JsonProperty("id")
    private int id;

    @JsonProperty("email")
    private String email;

    @JsonProperty("name")
    private String name;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("password")
    private String password;

    @JsonProperty("security_answer_1")
    private String securityAnswer1;

    @JsonProperty("security_answer_2")
    private String securityAnswer2;

    @JsonProperty("security_answer_3")
    private String securityAnswer3;

    @JsonProperty("share_plan")
    private boolean sharePlan;

    @JsonProperty("notifications")
    private boolean notifications;

    /**
     * Stored as an int, unlike the date string in TermOfUse; it stays 0 when the key is missing.
     */
    @JsonProperty("term_of_use_date")
    private int termOfUseDate;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurityAnswer1() {
        return securityAnswer1;
    }

    public void setSecurityAnswer1(String answer) {
        this.securityAnswer1 = answer;
    }

    public String getSecurityAnswer2() {
        return securityAnswer2;
    }

    public void setSecurityAnswer2(String answer) {
        this.securityAnswer2 = answer;
    }

    public String getSecurityAnswer3() {
        return securityAnswer3;
    }

    public void setSecurityAnswer3(String answer) {
        this.securityAnswer3 = answer;
    }

    public boolean isSharePlan() {
        return sharePlan;
    }

    public void setSharePlan(boolean sharePlan) {
        this.sharePlan = sharePlan;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public int getTermOfUseDate() {
        return termOfUseDate;
    }

    /**
     * True only when name, last name and email are all empty strings; one non-empty field makes it
     * false. It calls isEmpty on each field, so name must be non-null, and the later fields must
     * be non-null whenever the earlier ones are empty.
     */
    public boolean isEmpty(){
        return  (name.isEmpty() && lastName.isEmpty() && email.isEmpty());
    }

    @Override
    protected String getBundleKey() {
        return PROFILE;
    }
}
