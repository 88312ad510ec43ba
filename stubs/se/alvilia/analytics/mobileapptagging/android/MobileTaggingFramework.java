package se.alvilia.analytics.mobileapptagging.android;

import android.content.Context;

/**
 * Stand-in for the mobile app tagging framework: one shared instance that only prints the tags it
 * is sent when log prints are activated.
 */
public class MobileTaggingFramework {
    private static MobileTaggingFramework instance;
    private static boolean logPrintsActivated;

    private final String cpid;
    private final String appName;

    private MobileTaggingFramework(String cpid, String appName) {
        this.cpid = cpid;
        this.appName = appName;
    }

    /**
     * Null until createInstance has been called.
     */
    public static MobileTaggingFramework getInstance() {
        return instance;
    }

    public static void setLogPrintsActivated(boolean activated) {
        logPrintsActivated = activated;
    }

    public static MobileTaggingFramework createInstance(Context context, String cpid, String appName) {
        instance = new MobileTaggingFramework(cpid, appName);
        return instance;
    }

    public void sendTag(String tag) {
        if (logPrintsActivated) {
            System.out.println("MobileTaggingFramework: tag " + tag + " (cpid " + cpid + ", " + appName + ")");
        }
    }
}
