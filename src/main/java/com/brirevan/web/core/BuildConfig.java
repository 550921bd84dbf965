package com.brirevan.web.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.web.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String GitBranch = "origin/master";
  public static final String GitSHA = "aeaa06d";
  public static final String GitTag = "v3.2.4_web-core-2-gaeaa06d";
  public static final String JenkinsName = "AL_WebComponent";
  public static final String JenkinsRevision = "25";
}
