package com.dalvevio.superapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.chuanoe.superapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chuanoe";
  public static final String CompanyCode = "82320";
  public static final String ProductProperty = "Plat";
  public static final int SERVER_TYPE = Integer.parseInt("1");
  public static final int[] SUPPORT_DEVICE_TYPE = new int[] { Integer.parseInt("0") };
  public static final String PB_DATE = "2021_07_17_18_08_23";
  public static final String SEETIME_APPID = "YOUR_SEETIME_APP_ID";
  public static final boolean LOG_DEBUG = false;
  public static final String app_id = "com.chuanoe.superapp";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.08";
}
