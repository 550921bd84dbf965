package com.brirevan.vlog.account.provider;

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.vlog.account.provider";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.vlog.account.provider";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "host";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
