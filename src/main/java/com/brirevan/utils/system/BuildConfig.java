package com.brirevan.utils.system;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.utils.system";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GitSHA = "5625313";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v2.12.9_utils-system-3-g5625313";
  public static final String JenkinsName = "AL_Utils";
  public static final String JenkinsRevision = "38";
}
