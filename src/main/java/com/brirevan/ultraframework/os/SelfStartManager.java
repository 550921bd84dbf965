/*
 * Keeps a process self-start whitelist as boolean entries in a SharedPreferences file that belongs
 * to another package, opened through that package's context so its own process can read the same
 * data. Each write commits synchronously and then broadcasts a change action, so listeners reading
 * after the broadcast see the new values. setWhiteList replaces the whole list, updateWhiteList
 * merges changes into it, and getWhiteList returns the package names whose entry is true.
 */
package com.brirevan.ultraframework.os;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 说明: 自启动管理 - 进程自启动白名单
 */
public class SelfStartManager {

    private static final String CONTEXT_PACKAGE = "com.brirevan.i3launcher";
    private static final String ACTION_PREF_CHANGE = "com.brirevan.selfstart.PREF_CHANGE_ACTION";
    private static final String SP_WATCH_BOOT_START = "watch_boot_start";
    private final Context context;
    private static SelfStartManager instance;
    private final SharedPreferences sp;

    public static SelfStartManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelfStartManager(context);
        }
        return instance;
    }

    private SelfStartManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            // Opening the other package's context lets this process reach its preference file;
            // MODE_MULTI_PROCESS makes reads reload changes written by other processes.
            Context packageContext = context.createPackageContext(
                    CONTEXT_PACKAGE,
                    Context.CONTEXT_IGNORE_SECURITY);
            sp = packageContext.getSharedPreferences(SP_WATCH_BOOT_START,
                    Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            // The whole feature depends on that package being installed, so construction fails
            // outright when it is missing.
            throw new IllegalStateException("Not found package: " + CONTEXT_PACKAGE);
        }
    }

    /**
     * 设置进程自启动名单最新最全的名单数据。
     */
    public void setWhiteList(Set<String> whiteList) {
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first makes the given set the complete list; a null or empty set leaves the
        // list empty, and the broadcast is still sent.
        editor.clear();
        if (whiteList != null && !whiteList.isEmpty()) {
            for (String packageName : whiteList) {
                editor.putBoolean(packageName, true);
            }
        }
        editor.commit();
        Intent intent = new Intent(ACTION_PREF_CHANGE);
        context.sendBroadcast(intent);
    }

    /**
     * 获取白名单中开启状态的包名。
     */
    public Set<String> getWhiteList() {
        Map<String, ?> list = sp.getAll();
        Set<String> whitelist = new HashSet<>();
        for (Map.Entry<String, ?> item : list.entrySet()) {
            String key = item.getKey();
            Object value = item.getValue();
            // Entries stored as false, and values that are not Booleans, are left out.
            if (value instanceof Boolean && ((Boolean) value)) {
                whitelist.add(key);
            }
        }
        return whitelist;
    }

    /**
     * 更新指定的白名单(包名, 开启/关闭)。
     */
    public void updateWhiteList(Map<String, Boolean> whiteList) {
        // Nothing is written and no broadcast is sent for a null or empty map.
        if (whiteList == null || whiteList.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, Boolean> entry : whiteList.entrySet()) {
            // Keys not in the map keep their old values, and each value must be non-null because
            // it is unboxed here. For example, with {a:true, b:true} stored, updating with
            // {b:false, c:true} makes getWhiteList return {a, c}.
            editor.putBoolean(entry.getKey(), entry.getValue());
        }
        editor.commit();
        Intent intent = new Intent(ACTION_PREF_CHANGE);
        context.sendBroadcast(intent);
    }
}
