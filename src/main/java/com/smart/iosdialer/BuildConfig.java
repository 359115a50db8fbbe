package com.smart.iosdialer;

/**
 * Automatic generated class to store built properties
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_PREMIUM = false;
  public static final String APPLICATION_ID = "com.test.dialer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1";
}
