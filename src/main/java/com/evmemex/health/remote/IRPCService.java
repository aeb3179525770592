/*
 * Declares the JSON-RPC calls made through Retrofit. Every method POSTs its JSONRPCRequest to the
 * endpoint root, so the server tells them apart by the method name in the request body, not by the
 * path. Each request type carries the token or parameters its call needs, and each reply is
 * wrapped in JSONRPCResponse around a model type. Because the return types are plain objects, the
 * calls block until the reply arrives.
 */
package com.evmemex.health.remote;

import com.evmemex.health.model.About;
import com.evmemex.health.model.AppInfo;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.CHService;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.FullTabContent;
import com.evmemex.health.model.PlanOfCare;
import com.evmemex.health.model.Profile;
import com.evmemex.health.model.Segment;
import com.evmemex.health.model.Status;
import com.evmemex.health.model.TermOfUse;
import com.evmemex.health.model.Token;
import com.evmemex.health.model.TokenStatus;
import com.evmemex.health.remote.model.AppName;
import com.evmemex.health.remote.model.CHUserTaskToken;
import com.evmemex.health.remote.model.Credentials;
import com.evmemex.health.remote.model.JSONRPCRequest;
import com.evmemex.health.remote.model.JSONRPCResponse;
import com.evmemex.health.remote.model.MessagesResponse;
import com.evmemex.health.remote.model.PlanOfCareResponse;
import com.evmemex.health.remote.model.Range;
import com.evmemex.health.remote.model.TimeZoneToken;
import com.evmemex.health.remote.model.TokenId;
import com.evmemex.health.remote.model.TokenProfile;
import com.evmemex.health.remote.model.TokenPushID;
import com.evmemex.health.remote.model.TokenSegments;
import com.evmemex.health.remote.model.UserNewPassword;
import com.evmemex.health.remote.model.UserSecurityAnswers;

import retrofit.http.Body;
import retrofit.http.POST;

public interface IRPCService {

    /**
     * The only call here that takes credentials instead of a token; the Token it returns is the
     * payload type taken by logout, getProfile, getTermOfUse, getSegments and getAbout.
     */
    @POST("/")
    JSONRPCResponse<Token> authorize(@Body JSONRPCRequest<Credentials> request);

    @POST("/")
    JSONRPCResponse<Status> logout(@Body JSONRPCRequest<Token> request);

    /**
     * Shared by AbstractStatusRPCService subclasses: one signature serves several actions, each
     * chosen by the method name the subclass puts in the request.
     */
    @POST("/")
    JSONRPCResponse<Status> changeState(@Body JSONRPCRequest<TokenId> request);

    @POST("/")
    JSONRPCResponse<Status> acceptTerms(@Body JSONRPCRequest<TokenStatus> request);

    /**
     * Returns the aggregate FullTabContent; the request carries a TimeZoneToken rather than a
     * plain Token.
     */
    @POST("/")
    JSONRPCResponse<FullTabContent> getFullContent(@Body JSONRPCRequest<TimeZoneToken> request);

    /**
     * Single-item lookups by TokenId, like getFeed, getMessage and getMediaItem, return one object
     * instead of an array; this one yields a PlanOfCare.
     */
    @POST("/")
    JSONRPCResponse<PlanOfCare> getUserTask(@Body JSONRPCRequest<TokenId> request);

    @POST("/")
    JSONRPCResponse<AppInfo> getAppInfo(@Body JSONRPCRequest<AppName> request);

    @POST("/")
    JSONRPCResponse<CHUserTask> manageTask(@Body JSONRPCRequest<CHUserTaskToken> request);

    /**
     * Calls taking a Range return a list of items, either as a bare array or wrapped in
     * MessagesResponse or PlanOfCareResponse; AbstractListRPCService keeps such a Range.
     */
    @POST("/")
    JSONRPCResponse<CHFeed[]> getFeeds(@Body JSONRPCRequest<Range> request);

    @POST("/")
    JSONRPCResponse<CHFeed> getFeed(@Body JSONRPCRequest<TokenId> request);

    @POST("/")
    JSONRPCResponse<Profile> getProfile(@Body JSONRPCRequest<Token> request);

    @POST("/")
    JSONRPCResponse<Profile> setProfile(@Body JSONRPCRequest<TokenProfile> request);

    @POST("/")
    JSONRPCResponse<TermOfUse> getTermOfUse(@Body JSONRPCRequest<Token> request);

    @POST("/")
    JSONRPCResponse<Segment[]> getSegments(@Body JSONRPCRequest<Token> request);

    @POST("/")
    JSONRPCResponse<Status> setSegments(@Body JSONRPCRequest<TokenSegments> request);

    @POST("/")
    JSONRPCResponse<CHMessage> getMessage(@Body JSONRPCRequest<TokenId> request);

    @POST("/")
    JSONRPCResponse<MessagesResponse> getMessages(@Body JSONRPCRequest<Range> request);

    @POST("/")
    JSONRPCResponse<PlanOfCareResponse> getPlanOfCare(@Body JSONRPCRequest<Range> request);

    @POST("/")
    JSONRPCResponse<CHGroupTask[]> getGroupTasks(@Body JSONRPCRequest<Range> request);

    @POST("/")
    JSONRPCResponse<About> getAbout(@Body JSONRPCRequest<Token> request);

    @POST("/")
    JSONRPCResponse<Status> registerPush(@Body JSONRPCRequest<TokenPushID> request);

    @POST("/")
    JSONRPCResponse<CHMedia[]> getMedia(@Body JSONRPCRequest<Range> request);

    @POST("/")
    JSONRPCResponse<CHMedia> getMediaItem(@Body JSONRPCRequest<TokenId> request);

    @POST("/")
    JSONRPCResponse<CHService[]> getServices(@Body JSONRPCRequest<Range> request);

    /**
     * userIsValid and userResetPassword take security answers or a new password rather than a
     * session token, and both return only a Status.
     */
    @POST("/")
    JSONRPCResponse<Status> userIsValid(@Body JSONRPCRequest<UserSecurityAnswers> request);

    @POST("/")
    JSONRPCResponse<CHUserTask[]> getUserTasks(@Body JSONRPCRequest<Range> request);

    @POST("/")
    JSONRPCResponse<Status> userResetPassword(@Body JSONRPCRequest<UserNewPassword> request);
}
