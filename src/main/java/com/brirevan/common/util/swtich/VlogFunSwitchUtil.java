/*
 * Keeps FunSwitchUtil's cached switch values in step with the system through a single
 * ContentObserver, registered on the application context. When a switch changes, the observer
 * clears that switch's cached entry, or the whole cache when the switch can't be identified.
 * sObserver is set under the class lock and only after registration succeeds. It is what turns
 * later calls into no-ops, while a failed registration leaves it null, so a later call can try
 * again.
 */
package com.brirevan.common.util.swtich;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.brirevan.log.LogUtil;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

/**
 * 功能开关变化监听：系统设置变化时清除 {@link FunSwitchUtil} 的缓存，下次查询读取新值。
 */
public final class VlogFunSwitchUtil {

    private static final String TAG = "VlogFunSwitchUtil";

    /**
     * The registered observer; null until registerContentObserver succeeds. Only one is ever
     * registered, for the life of the process.
     */
    private static ContentObserver sObserver;

    private VlogFunSwitchUtil() {
        throw new AssertionError();
    }

    /**
     * 监听功能开关变化。The uri's descendants are watched too, so passing the table's URI covers every
     * switch in it. Registering again does nothing.
     *
     * @param uri 功能开关所在的设置表或单个开关的 URI，如 FunSwitchConstant.FUN_SWITCH_URI
     */
    public static synchronized void registerContentObserver(Context context, final Uri uri) {
        // Neither a null context nor a null uri sets sObserver, so a later call with valid
        // arguments still registers.
        if (context == null || uri == null) {
            LogUtil.w(TAG, "registerContentObserver context or uri is null, uri=" + uri);
            return;
        }
        if (sObserver != null) {
            LogUtil.w(TAG, "registerContentObserver already registered");
            return;
        }
        // No handler: onChange runs on a binder thread, which is fine for clearing the cache and
        // works when this is called from a thread without a Looper.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // The one-argument form carries no URI, so it is routed to the two-argument form
                // with null, which clears every cached switch.
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri changedUri) {
                // A change notified on a child of the watched URI names the switch in its last
                // path segment; anything else clears every cached switch.
                if (changedUri != null && !changedUri.equals(uri)
                        && changedUri.getPathSegments().size() > uri.getPathSegments().size()) {
                    String key = changedUri.getLastPathSegment();
                    LogUtil.i(TAG, "fun switch changed, key=" + key);
                    FunSwitchUtil.clearCache(key);
                } else {
                    LogUtil.i(TAG, "fun switch changed, uri=" + changedUri + ", clear all");
                    FunSwitchUtil.clearCache();
                }
            }
        };
        // Registering on the application context keeps the long-lived observer from holding an
        // activity; when getApplicationContext() returns null, the given context is used instead.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        try {
            appContext.getContentResolver().registerContentObserver(uri, true, observer);
            // Stored only after registerContentObserver returns normally, so an attempt that
            // throws can be repeated by a later call.
            sObserver = observer;
            LogUtil.i(TAG, "registerContentObserver uri=" + uri);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "registerContentObserver failed, uri=" + uri, e);
        }
    }
}
