package com.zenderio.mgyy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenderio.mgyy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oppo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String APP_MARK = "3";
  public static final String MARKET_CHANNEL = "oppo";
  public static final String TRACK = "maomaogougou";
}
