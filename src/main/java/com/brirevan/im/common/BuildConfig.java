package com.brirevan.im.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.im.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.im.common";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v3.4.3_im-core-19-g42bf9df";
  public static final String GitSHA = "42bf9df";
  public static final String JenkinsRevision = "50";
  public static final String JenkinsName = "AL_IM";
}
