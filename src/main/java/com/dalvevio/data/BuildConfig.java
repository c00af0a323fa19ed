package com.dalvevio.data;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dalvevio.data";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final boolean APP_DEBUG = true;
  // Field from default config.
  public static final boolean OUTERNET = true;
  // Field from default config.
  public static final boolean OUTERNET_ALIYUN = true;
}
