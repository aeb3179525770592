/*
 * Like the login and new-password bodies, this carries no token; the user is named by login and
 * device id, and the answers go under numbered keys.
 */
package com.evmemex.health.remote.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The three security answers of a user, checked before a password reset.
 */
public class UserSecurityAnswers extends AppName {

    @JsonProperty("device_id")
    private String deviceId;

    @JsonProperty("login")
    private String login;

    @JsonProperty("security_answer_1")
    private String answer1;

    @JsonProperty("security_answer_2")
    private String answer2;

    @JsonProperty("security_answer_3")
    private String answer3;

    /**
     * Answers are kept in argument order, so answer1 goes out as security_answer_1 and so on;
     * swapping two arguments swaps the keys they are checked under.
     */
    public UserSecurityAnswers(String appName, String deviceId, String login, String answer1, String answer2, String answer3) {
        super(appName);
        this.deviceId = deviceId;
        this.login = login;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
    }
}
