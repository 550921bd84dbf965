/*
 * Collects broadcast action and extra key strings as shared constants, so senders and receivers
 * match exactly: sync finished, location success, class mode and its state extra.
 */
package com.brirevan.system.account.constant;

public interface ActionConstants {
    /**
     * 同步用户数据完成后发此广播
     */
    String ACTION_SYNC_ACCOUNT_SUCCESS = "com.brirevan.initservice.action.SYNC_ACCOUNT_SUCCESS";

    /**
     * 定位成功
     */
    String LOCATION_SUCCESS = "xtc.watch.location.action.LOCATION_SUCCESS";

    /**
     * 上课模式
     */
    String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";

    /**
     * 软件状态
     */
    String EXTRA_STATE = "com.brirevan.setting.extra.STATE";

}
