package com.torronix.protocols;

import com.google.gson.Gson;

/**
 * Converts the protocol classes to and from JSON. Fields are read and written directly, so classes
 * with final fields and no setters map as they are, and transient fields are left out.
 */
public class JsonService {
    private static final Gson GSON = new Gson();

    public static String convertToString(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T convertFromString(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
