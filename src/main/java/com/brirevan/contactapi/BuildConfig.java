package com.brirevan.contactapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brirevan.contactapi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  // Fields from default config.
  public static final String GitSHA = "3922e0c";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v1.0.0_virtualselfapi-2-g3922e0c";
  public static final String JenkinsName = "AL_OpenApi";
  public static final String JenkinsRevision = "27";
}
