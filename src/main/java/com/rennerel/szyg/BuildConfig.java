package com.rennerel.szyg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rennerel.szyg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hortor";
  public static final int VERSION_CODE = 116;
  public static final String VERSION_NAME = "7.4.36";
  public static final String ChannelName = "yyb";
  public static final boolean Test = false;
  public static final String TopOnAppID = "YOUR_TOPON_APP_ID";
  public static final String TopOnAppKey = "YOUR_TOPON_APP_KEY";
  public static final String channel = "hortor";
  public static final String gameId = "szyg";
}
