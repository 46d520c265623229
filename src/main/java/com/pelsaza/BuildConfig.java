package com.pelsaza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.coolmuster.pelsaza";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5324;
  public static final String VERSION_NAME = "5.3.24";
}
