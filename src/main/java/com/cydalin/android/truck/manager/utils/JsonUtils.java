package com.cydalin.android.truck.manager.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

/**
 * JSON through one shared Jackson 1 ObjectMapper. Unknown fields are ignored.
 */
public final class JsonUtils {
    private static final String TAG = "JsonUtils";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private JsonUtils() {
    }

    static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * Returns null when the object cannot be written.
     */
    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }

    /**
     * Throws when json is not valid for the class; a null or empty string gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) throws IOException {
        if (json == null || json.length() == 0) {
            return null;
        }
        return MAPPER.readValue(json, clazz);
    }

    /**
     * Like fromJson, but gives null instead of throwing.
     */
    public static <T> T fromJsonQuietly(String json, Class<T> clazz) {
        try {
            return fromJson(json, clazz);
        } catch (IOException | RuntimeException e) {
            LogUtils.error(TAG, "json parse failed: " + json, e);
            return null;
        }
    }
}
