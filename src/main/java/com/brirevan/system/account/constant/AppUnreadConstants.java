/*
 * Defines the action and extra keys for broadcasts that report a change to an app's launcher
 * badge. One action announces a new unread count and another a red dot change. The extras carry
 * the package name, the activity, whether a dot is shown and the count itself.
 */
package com.brirevan.system.account.constant;

public class AppUnreadConstants {

    /**
     * 应用角标未读消息数变更广播ACTION
     */
    public static final String ACTION_UNREAD_NUMBER_CHANGED = "com.brirevan.i3launcher.ACTION.ACTION_UNREAD_NUMBER_CHANGED";

    /**
     * 应用角标未读消息小红点变化广播ACTION
     */
    public static final String ACTION_UNREAD_POINT_CHANGED = "com.brirevan.i3launcher.ACTION.ACTION_UNREAD_POINT_CHANGED";

    /**
     * 改变未读消息数的应用包名
     */
    public static final String EXTRA_UNREAD_PACKAGE_NAME = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_PACKAGE_NAME";

    /**
     * 改变未读消息数的应用Activity
     */
    public static final String EXTRA_UNREAD_ACTIVITY = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_ACTIVITY";

    /**
     * 应用是否有未读消息小红点
     */
    public static final String EXTRA_UNREAD_POINT = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_POINT";

    /**
     * 应用的未读消息数
     */
    public static final String EXTRA_UNREAD_NUMBER = "com.brirevan.i3launcher.KEY.EXTRA_UNREAD_NUMBER";

}
