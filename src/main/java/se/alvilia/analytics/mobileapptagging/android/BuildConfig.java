package se.alvilia.analytics.mobileapptagging.android;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
