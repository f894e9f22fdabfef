package com.telvator.client.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telvator.client.app.gmy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gmy";
  public static final int VERSION_CODE = 468;
  public static final String VERSION_NAME = "1.1.17";
}
