package com.ixraria.json;

import com.google.gson.Gson;

/**
 * JSON conversion through one shared Gson instance.
 */
public final class Json {
    /**
     * Gson instances are thread-safe, so this single static one serves every caller.
     */
    private static final Gson gson = new Gson();

    private Json() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * A null json gives null; malformed json throws Gson's unchecked JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
