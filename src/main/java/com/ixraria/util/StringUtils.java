/*
 * String helpers for joining, splitting into integers, blank checks and capitalizing.
 */
package com.ixraria.util;

import java.util.List;

public class StringUtils {

    public static String join(final String seperator, final List objects) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (Object object : objects) {
            // The separator goes before each item unless the builder is still empty, e.g. [1, 2,
            // 3] with ", " gives "1, 2, 3".
            if (stringBuilder.length() != 0)
                stringBuilder.append(seperator);

            stringBuilder.append(String.valueOf(object));
        }

        return stringBuilder.toString();
    }

    public static void splitIntegers(String string, String seperator, final List<Integer> into) {
        // String.split treats the separator as a regular expression; into is cleared even when no
        // part parses.
        final String[] split = string.split(seperator);

        into.clear();

        for (final String s : split) {
            try {
                into.add(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                // non-numeric parts are skipped
            }
        }
    }

    public static String getStringOrFallback(String data, String fallback) {
        return !isEmpty(data) ? data : fallback;
    }

    public static boolean isEmpty(final String description) {
        // Whitespace-only text counts as empty.
        return description == null || description.trim().equals("");
    }

    public static String capFirst(final String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }
}
