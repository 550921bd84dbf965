package com.brirevan.utils.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brirevan.utils.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final boolean DEBUG = false;
    public static final String GitSHA = "89dac02";
    public static final String GitBranch = "dev_common";
    public static final String GitTag = "utils-system-v2.6.1-27-g89dac02";
    public static final String JenkinsName = "Local";
    public static final String JenkinsRevision = "0";
}
