package com.example.alexl.dvceicd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.alexl.dvceicd";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 233;
  public static final String VERSION_NAME = "4.1.48";
  // Field from build type: release
  public static final boolean LOG_ENABLE = false;
  // Field from build type: release
  public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
  // Field from build type: release
  public static final String HOST_URL = "https://www.baidu.com/";
}
