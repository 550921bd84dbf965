/*
 * Reads module switches from the watch account as booleans, or as OPEN/CLOSE ints by way of the
 * boolean query, with an optional process-wide cache. The cache flag and map are static and shared
 * by all threads. setIsOpenCache(false) stops cache reads and writes and also empties the map, so
 * turning the cache on again starts from fresh reads.
 */
package com.brirevan.common.util.swtich;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.system.account.constant.OtherConstants;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块开关查询：开关来自手表账户（{@link WatchAccountBase#queryModuleSwitchByBoolean}）。
 * With the cache on, each switch is read from the watch once and kept in memory for the rest of the
 * process, or until the cache is turned off; a switch changed on the watch meanwhile is not seen.
 */
public final class ModuleSwitchUtil {

    private static final String TAG = "ModuleSwitchUtil";

    /**
     * Keyed by module id and default value together: the watch answers with the caller's default
     * when a switch is unset, so a value read with one default is not valid for the other.
     */
    private static final ConcurrentHashMap<String, Boolean> CACHE = new ConcurrentHashMap<>();

    /**
     * volatile, so a change made on one thread is seen by queries running on other threads without
     * locking.
     */
    private static volatile boolean isOpenCache = false;

    private ModuleSwitchUtil() {
        throw new AssertionError();
    }

    /**
     * 打开或关闭模块开关缓存；关闭时清空已缓存的值
     */
    public static void setIsOpenCache(boolean openCache) {
        LogUtil.i(TAG, "setIsOpenCache openCache=" + openCache);
        isOpenCache = openCache;
        if (!openCache) {
            CACHE.clear();
        }
    }

    /**
     * 查询模块开关
     *
     * @param moduleId     模块开关 id
     * @param defaultValue 开关未设置时的值
     * @return 开关打开为 true
     */
    public static boolean queryModuleSwitchByBoolean(Context context, int moduleId, boolean defaultValue) {
        // For example, module 12 with default true uses the key "12:true", which is kept apart
        // from "12:false".
        String key = moduleId + ":" + defaultValue;
        // With the cache off, the map is neither read here nor written below, so every call goes
        // to the watch.
        if (isOpenCache) {
            Boolean cached = CACHE.get(key);
            if (cached != null) {
                return cached;
            }
        }
        boolean value;
        try {
            value = WatchAccountBase.queryModuleSwitchByBoolean(context, moduleId, defaultValue);
        } catch (RuntimeException e) {
            // A failed read is not cached, so the next query tries the watch again.
            LogUtil.w(TAG, "queryModuleSwitch moduleId=" + moduleId + " failed, use default " + defaultValue, e);
            return defaultValue;
        }
        // The flag is read again after the query, so a value read after the cache was turned off
        // is not stored.
        if (isOpenCache) {
            CACHE.put(key, value);
        }
        LogUtil.d(TAG, "queryModuleSwitch moduleId=" + moduleId + " defaultValue=" + defaultValue + " value=" + value);
        return value;
    }

    /**
     * 查询模块开关，以 int 返回
     *
     * @param moduleId     模块开关 id
     * @param defaultValue 开关未设置时的值
     * @return {@link OtherConstants.WatchSwitch#OPEN} 或 {@link OtherConstants.WatchSwitch#CLOSE}
     */
    public static int queryModuleSwitchByInt(Context context, int moduleId, boolean defaultValue) {
        // A failed read has already fallen back to defaultValue inside the boolean query, so the
        // int form follows the same default.
        return queryModuleSwitchByBoolean(context, moduleId, defaultValue)
                ? OtherConstants.WatchSwitch.OPEN : OtherConstants.WatchSwitch.CLOSE;
    }
}
