package com.brirevan.vlog;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brirevan.vlog";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "host";
  public static final int VERSION_CODE = 13510;
  public static final String VERSION_NAME = "1.3.51.Develop_AW_Vlog_J65_Gae43e5e_D96632e89";
  // Field from product flavor: host
  public static final boolean LogIsPrintConsole = true;
}
