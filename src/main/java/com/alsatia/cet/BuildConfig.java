package com.alsatia.cet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alsatia.cet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.3.0";
  public static final String CHANNEL = "app_xiaomi";
  public static final boolean IS_DEBUG = false; 
}
