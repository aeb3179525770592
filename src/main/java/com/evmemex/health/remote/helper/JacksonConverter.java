package com.evmemex.health.remote.helper;

import com.evmemex.health.utils.Utils;

/**
 * Retrofit converter using the app's one ObjectMapper, the one Utils holds: unknown keys are
 * skipped when reading, and getters are not scanned, so only fields annotated with @JsonProperty
 * are written (computed getters such as Profile.isEmpty stay out of the JSON).
 */
public class JacksonConverter extends retrofit.converter.JacksonConverter {

    public JacksonConverter() {
        super(Utils.getObjectMapper());
    }
}
