package com.amazon.ember.restaurant.merchant.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The app's one Jackson mapper; properties the beans do not know are ignored.
 */
public class ObjectMapperInstance {
    /**
     * One instance is shared by every thread, so it is configured only here, before any use.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getInstance() {
        return OBJECT_MAPPER;
    }
}
