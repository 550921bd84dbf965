/*
 * Declares the app's two custom permission name strings as constants for code to reference.
 */
package com.brirevan.vlog;

public final class Manifest {
  public static final class permission {
    public static final String READ_DNS = "com.brirevan.vlog.permission.READ_DNS";
    public static final String NOTICE_STATE = "com.brirevan.vlog.permission.NOTICE_STATE";
  }
}
