/*
 * Converts objects to and from JSON through one shared Gson instance, which Gson allows to be
 * reused across threads.
 */
package com.evdeza.star.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public final class JsonUtils {
    private static final Gson gson = new Gson();
    private static final JsonParser jsonParser = new JsonParser();

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        return gson.fromJson(json, clz);
    }
}
