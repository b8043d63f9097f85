package com.example.administrator.emu_fba;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fc.Bjh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Bjh_3149915";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final boolean IS_TEST = false;
  public static final String LOADER_NAME = "loader";
}
