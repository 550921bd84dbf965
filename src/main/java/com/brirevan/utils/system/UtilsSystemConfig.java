/*
 * Holds a debug flag for this package, which setDebug logs and then stores.
 */
package com.brirevan.utils.system;

import com.brirevan.log.LogUtil;

/**
 * @Description 公共工具类的全局配置
 */
public class UtilsSystemConfig {
    private static final String TAG = "SystemUtilsConfig";
    /**
     * Package-private so classes in this package read it directly; it defaults to release (false).
     */
    static boolean debug = false;

    /**
     * 设置debug，true是debug状态，false是release状态
     *
     * @param debug debug
     */
    public static void setDebug(boolean debug) {
        LogUtil.i(TAG, "setDebug debug=" + debug);
        UtilsSystemConfig.debug = debug;
    }
}
