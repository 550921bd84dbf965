package com.brirevan.utils.date;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brirevan.utils.date";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final boolean DEBUG = false;
    public static final String GitSHA = "e659960";
    public static final String GitBranch = "origin/master";
    public static final String GitTag = "utils-ui-v2.0.0";
    public static final String JenkinsName = "AL_Utils_Date";
    public static final String JenkinsRevision = "2";
}
