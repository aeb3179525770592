package com.evmemex.health;

import retrofit.RestAdapter;

/**
 * Settings of this build. The server addresses can be overridden with Java system properties,
 * which must be set before this class is first used.
 */
public final class Environment {

    public static final RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.NONE;

    public static final String API_ENDPOINT =
            System.getProperty("evmemex.api.endpoint", "https://cms.api-server.example/api/v2");

    /**
     * The Vimeo video id is appended to this address.
     */
    public static final String VIMEO_PAGE_BASE =
            System.getProperty("evmemex.vimeo.base", "https://player.vimeo.com/video/");

    private Environment() {

    }
}
