package com.example.administrator.emu_fba.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to objects and back, with Gson.
 */
public class JsonParser {
    /**
     * A Gson instance can be shared across threads, so every caller uses this one.
     */
    private static final Gson GSON = new Gson();

    /** Returns null for text that is not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        // Null or empty input also yields null, because Gson maps it to null.
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
