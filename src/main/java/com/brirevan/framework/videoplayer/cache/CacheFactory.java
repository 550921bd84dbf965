/*
 * Lazily makes and holds one cache manager. setCacheManager records the class and drops the held
 * instance only when the class changes. getCacheManager then builds the instance: a null class or
 * the base class gives the shared ProxyCacheManager.instance(), and any other class is made
 * through its no-argument constructor, falling back to the shared instance if that fails. Both
 * methods lock on the class, so the check and the creation happen once.
 */
package com.brirevan.framework.videoplayer.cache;

import com.brirevan.log.LogUtil;

/**
 * Supplies the cache manager the video managers use, of the class set with {@link #setCacheManager}.
 * {@link ProxyCacheManager} itself (and the default) is its shared instance; another class is made
 * once and kept.
 */
public class CacheFactory {

    private static final String TAG = "CacheFactory";

    private static Class<? extends ProxyCacheManager> sCacheManagerClass;

    private static ProxyCacheManager sCacheManager;

    public static synchronized void setCacheManager(Class<? extends ProxyCacheManager> cacheManager) {
        // Setting the same class again keeps the existing instance.
        if (sCacheManagerClass != cacheManager) {
            sCacheManagerClass = cacheManager;
            sCacheManager = null;
        }
    }

    public static synchronized ProxyCacheManager getCacheManager() {
        if (sCacheManager == null) {
            if (sCacheManagerClass == null || sCacheManagerClass == ProxyCacheManager.class) {
                sCacheManager = ProxyCacheManager.instance();
            } else {
                try {
                    sCacheManager = sCacheManagerClass.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    LogUtil.w(TAG, "cannot create " + sCacheManagerClass + ", using ProxyCacheManager", e);
                    sCacheManager = ProxyCacheManager.instance();
                }
            }
        }
        return sCacheManager;
    }
}
