package com.brirevan.architecture.mvp;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.architecture.mvp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from default config.
  public static final String GitSHA = "1cc652d";
  public static final String GitBranch = "origin/master";
  public static final String JenkinsName = "AL_Architecture";
  public static final String JenkinsRevision = "7";
  public static final String GitTag = "mvp-v1.0.1-14-g1cc652d";
}
