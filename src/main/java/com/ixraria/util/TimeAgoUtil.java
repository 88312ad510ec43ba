/*
 * Turns a past DateTime into relative text. Past one day it prints a date, with the year once over
 * 365 days; otherwise it prints the largest non-zero unit among days, hours and minutes, falling
 * back to seconds, with a lowercased localized plural name.
 */
package com.ixraria.util;

import android.content.Context;
import android.content.res.Resources;

import com.ixraria.menmoutils.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class TimeAgoUtil {
    public static String timeAgoString(
            Context context,
            final DateTime dateTime
    ) {
        final Resources resources = context.getResources();
        // PeriodType.dayTime keeps days from being folded into months or years, so the 365-day
        // test works.
        final Period period = new Period(dateTime, DateTime.now(), PeriodType.dayTime());

        final StringBuilder sb = new StringBuilder();

        if (period.getDays() > 365) {
            sb.append(dateTime.toString("MMMM dd yyyy"));
        } else if (period.getDays() > 1) {
            sb.append(dateTime.toString("MMMM dd"));
        } else {
            if (!handlePeriodField(resources, sb, period.getDays(), R.plurals.days)) {
                if (!handlePeriodField(resources, sb, period.getHours(), R.plurals.hours)) {
                    if (!handlePeriodField(resources, sb, period.getMinutes(), R.plurals.minutes)) {
                        if (!handlePeriodField(resources, sb, period.getSeconds(), R.plurals.seconds)) {
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    private static boolean handlePeriodField(
            final Resources resources,
            final StringBuilder sb,
            final int value, final int unitRes
    ) {
        // Negative fields, from a future dateTime, are clamped to zero, so such a time shows as 0
        // seconds.
        final int count = Math.max(0, value);

        // seconds are always shown, even when zero
        if (count > 0 || unitRes == R.plurals.seconds) {
            sb.append(count).append(" ").append(resources.getQuantityString(
                    unitRes,
                    count
            ).toLowerCase());
            return true;
        }

        return false;
    }

}
