package com.crashlytics.android;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Crashlytics crash-report service: keeps the custom keys in memory and prints
 * logged exceptions together with them instead of sending a report.
 */
public class Crashlytics {
    private static final Map<String, String> keys = new TreeMap<String, String>();

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void setInt(String key, int value) {
        keys.put(key, String.valueOf(value));
    }

    public static synchronized void logException(Throwable throwable) {
        System.out.println("Crashlytics: non-fatal " + throwable + " keys=" + keys);
        throwable.printStackTrace();
    }
}
