/*
 * A query checks the cache first when caching is open. On a miss it reads the settings string,
 * parses it to an int or NOT_SET, and stores the result unless a clear happened in the meantime.
 * NOT_SET then gives the caller's default, and otherwise only the OPEN value gives true.
 * setCacheState switches caching for every caller at once.
 */
package com.brirevan.system.wearswitch.function;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.system.account.constant.OtherConstants;
import com.brirevan.system.wearswitch.function.datacache.DataCacheContainer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能开关查询：开关由手表系统写入 {@link Settings.Global}，键为开关名，值为 int（1 开启，0 关闭）。
 * With the cache on, each key's value is read from the settings provider once and kept in memory
 * until {@link #clearCache(String)} or {@link #clearCache()} drops it, which a content observer on
 * the settings table does when a switch changes.
 */
public final class FunSwitchUtil {

    private static final String TAG = "FunSwitchUtil";

    /**
     * Cached for a key that has no value in the settings table, so a missing switch is not looked
     * up again; the caller's default then applies.
     */
    private static final int NOT_SET = Integer.MIN_VALUE;

    private static final DataCacheContainer<String, Integer> CACHE = new DataCacheContainer<>(16);

    /**
     * Bumped on every clear, so a value read before a clear is not put back into the cache after
     * it.
     */
    private static final AtomicInteger CACHE_GENERATION = new AtomicInteger();

    /**
     * Volatile so that a switch made on one thread is seen by queries on others. It starts closed,
     * so every query reads the settings until setCacheState(true) is called.
     */
    private static volatile boolean isCacheOpen = false;

    private FunSwitchUtil() {
        // Throws even when reached through reflection, since the class has only static members.
        throw new AssertionError();
    }

    /**
     * 打开或关闭开关缓存；关闭时清空已缓存的值
     */
    public static void setCacheState(boolean open) {
        LogUtil.i(TAG, "setCacheState open=" + open);
        isCacheOpen = open;
        if (!open) {
            clearCache();
        }
    }

    /**
     * 查询 int 类型的功能开关
     *
     * @param key          开关在系统设置中的键
     * @param defaultValue 开关未设置或无法读取时的返回值
     * @return 开关值为 {@link OtherConstants.WatchSwitch#OPEN} 时为 true
     */
    public static boolean queryFunSwitchByInt(Context context, String key, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            LogUtil.w(TAG, "queryFunSwitchByInt context or key is empty, key=" + key);
            return defaultValue;
        }
        int value;
        // With caching closed, cached stays null and every call reads the provider.
        Integer cached = isCacheOpen ? CACHE.getDataCache(key) : null;
        if (cached != null) {
            value = cached;
        } else {
            // The generation is taken before the read. If a clear runs during readSetting, for
            // example moving it from 4 to 5, the numbers differ and the value just read is not
            // stored.
            int generation = CACHE_GENERATION.get();
            value = readSetting(context, key);
            // isCacheOpen is checked again because caching may have been closed while the setting
            // was being read.
            if (isCacheOpen && generation == CACHE_GENERATION.get()) {
                CACHE.saveDataCache(key, value);
            }
        }
        // With the values given in the class comment, "1" gives true, "0" gives false, and a
        // missing key gives defaultValue.
        boolean result = value == NOT_SET ? defaultValue : value == OtherConstants.WatchSwitch.OPEN;
        LogUtil.d(TAG, "queryFunSwitchByInt key=" + key + " value=" + (value == NOT_SET ? "unset" : value)
                + " fromCache=" + (cached != null) + " result=" + result);
        return result;
    }

    /**
     * 清除一个开关的缓存，下次查询重新读取系统设置
     */
    public static void clearCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The generation is bumped before the entry is removed, so a read already in flight can't
        // put its value back after the removal.
        CACHE_GENERATION.incrementAndGet();
        CACHE.clearCacheByKey(key);
    }

    /**
     * 清除所有开关的缓存
     */
    public static void clearCache() {
        CACHE_GENERATION.incrementAndGet();
        CACHE.clearAllCache();
    }

    /**
     * The switch's int value, or {@link #NOT_SET} when the key is missing, not an int, or the
     * provider cannot be read.
     */
    private static int readSetting(Context context, String key) {
        String value;
        try {
            // Provider failures surface as runtime exceptions and are turned into NOT_SET, so the
            // query falls back to the caller's default.
            value = Settings.Global.getString(context.getContentResolver(), key);
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "read fun switch " + key + " failed", e);
            return NOT_SET;
        }
        if (TextUtils.isEmpty(value)) {
            return NOT_SET;
        }
        try {
            // Trimmed, so " 1 " parses to 1, while "1.0" or "on" give NOT_SET. A stored
            // Integer.MIN_VALUE also reads as unset.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.w(TAG, "fun switch " + key + " is not an int: " + value);
            return NOT_SET;
        }
    }
}
