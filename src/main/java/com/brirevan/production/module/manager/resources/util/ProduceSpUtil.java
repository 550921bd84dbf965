/*
 * Keeps resource-sync bookkeeping in SharedManager storage: the server resource version, init
 * flags stored under caller-chosen keys, and the time of the last successful server request. That
 * timestamp drives two checks: a 15-minute gap before the next request is allowed, and a 24-hour
 * gap that counts as overdue.
 */
package com.brirevan.production.module.manager.resources.util;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;

public class ProduceSpUtil {

    private static final String TAG = "ProductionResUtil";

    //两次请求服务器的最小时间, 单位: ms
    private static final long REQUEST_MIN_DURATION = 15 * 60 * 1000L;

    /**
     * Gives 0 when no version has been saved yet.
     */
    public static int getServerResourceVersion (Context context) {
        return SharedManager.getInstance(context).getInt("server_resource_version", 0);
    }

    public static boolean saveServerResourceVersion (Context context, int version) {
         return SharedManager.getInstance(context).saveInt("server_resource_version", version);
    }

    /**
     * spName is used directly as the storage key, so each resource kind needs its own name; unset
     * keys read as false.
     */
    public static boolean getResourceInitState (Context context, String spName) {
        return SharedManager.getInstance(context).getBoolean(spName, false);
    }

    public static boolean setResourceInitState (Context context, String spName, boolean isInited) {
        return SharedManager.getInstance(context).saveBoolean(spName, isInited);
    }

    /**
     * With no saved time the stored value is 0, so the difference is the whole epoch time and the
     * method returns true.
     */
    public static boolean canRequestServerProduce(Context context) {
        LogUtil.d(TAG, "request min duration:" + REQUEST_MIN_DURATION);
        return System.currentTimeMillis()
                - getLastRequestSuccessTime(context) > REQUEST_MIN_DURATION;
    }

    /**
     * Unlike canRequestServerProduce, a missing timestamp gives false here, so only a request that
     * once succeeded and is now over a day old reports true.
     */
    public static boolean shouldRequestMoreThanLongTime(Context context) {
        long lastRequestSuccessTime = getLastRequestSuccessTime(context);
        // 没有存储过最后的成功时间
        if (getLastRequestSuccessTime(context) == 0) {
            return false;
        }
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int before being compared with the long
        // difference.
        if (System.currentTimeMillis() - lastRequestSuccessTime > 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public static long getLastRequestSuccessTime(Context context) {
        return SharedManager.getInstance(context).getLong("last_request_success_time", 0);
    }

    public static void saveLastRequestSuccessTime(Context context, long successTimeMillis) {
        SharedManager.getInstance(context).saveLong("last_request_success_time", successTimeMillis);
    }

    /**
     * Returns a relative path, e.g. "music.json" gives "produce_resource_init_data/music.json".
     */
    public static String getInitDataFilePath(String produceInitFileName) {
        return "produce_resource_init_data" + File.separator + produceInitFileName;
    }

}
