package com.solbetra;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.solbetra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "solbetra";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.2.6";
  public static final boolean HAS_NOTIFICATIONS = true;
}
