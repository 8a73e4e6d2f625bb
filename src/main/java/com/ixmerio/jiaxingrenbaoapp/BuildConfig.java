package com.ixmerio.jiaxingrenbaoapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean CHAT_DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixmerio.jiaxingrenbaoapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.5.3";
}
