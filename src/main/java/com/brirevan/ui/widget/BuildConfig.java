package com.brirevan.ui.widget;

/**
 * 文件描述：构建配置
 */

public final class BuildConfig {
  public static final String JenkinsName = "AL_UI";
  public static final String JenkinsRevision = "23";

  public static final String GitBranch = "origin/master";
  public static final String GitSHA = "ad5f1f1";
  public static final String GitTag = "v3.2.11_ui-widget-2-gad5f1f1";

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.ui.widget";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
