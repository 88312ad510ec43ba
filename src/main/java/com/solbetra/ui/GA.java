/*
 * Sends screen views and events to a Google Analytics tracker configured from R.xml.tracking, and
 * stores the latest screen or event as Crashlytics keys so crash reports show where the user was.
 * Screen names also go to MobileTaggingFramework when that framework exists. Callers reach the
 * shared tracker through getInstance, which also tries to set up the tagging framework.
 */
package com.solbetra.ui;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.solbetra.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import se.alvilia.analytics.mobileapptagging.android.MobileTaggingFramework;

public class GA {
    private static final String CPID = "4092";
    private final Tracker tracker;
    private static GA instance;

    private GA(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.tracking);
    }

    /**
     * The instance is made once and later contexts are ignored, but the tagging framework is
     * checked on every call, so a failed creation is tried again on the next call.
     */
    public static GA getInstance(Context context) {
        if (instance == null) {
            instance = new GA(context);
        }
        if (MobileTaggingFramework.getInstance() == null) {
            MobileTaggingFramework.setLogPrintsActivated(true);
            MobileTaggingFramework mobileTaggingFramework = MobileTaggingFramework.createInstance(context.getApplicationContext(), CPID, context.getString(R.string.app_name));
            if (mobileTaggingFramework == null) {
                System.out.println("GA::Error could not create MobileTaggingFramework");
            }
        }
        return instance;
    }

    public void screen(String name) {
        System.out.println("GA::screen: " + name);
        Crashlytics.setString("last_screen", name);

        tracker.setScreenName(name);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // With no tagging framework, the screen still reaches Analytics and Crashlytics and is
        // skipped only here.
        if (MobileTaggingFramework.getInstance() != null) {
            MobileTaggingFramework.getInstance().sendTag(name);
        }
    }

    public void trackEvent(String category, String action, String label, long value) {
        // The Crashlytics key joins all four fields with spaces, e.g. ("video", "play", "intro",
        // 3) gives "video play intro 3".
        String event = category + " " + action + " " + label + " " + String.valueOf(value);
        System.out.println("GA::event: " + event);
        Crashlytics.setString("last_event", event);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }
}
