/*
 * Maps cache directories to running HttpProxyCacheServer instances and turns video urls into proxy
 * addresses. Each operation resolves a directory (null means a default under the app's external or
 * internal cache), checks that plain HTTP to loopback is allowed and that the directory exists and
 * is writable, then finds or starts the server stored under the directory's absolute path in a
 * static map guarded by its own lock. getPlayUrl, hadCached and clearCache all go through
 * obtainServer, so any of them can start a proxy; getNetSpeed and releaseServer only touch servers
 * already in the map.
 */
package com.brirevan.framework.videoplayer.cache;

import android.content.Context;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.videocache.HttpProxyCacheServer;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Caches played and preloaded videos through one {@link HttpProxyCacheServer} per cache directory,
 * so a video preloaded into a directory is played from what was preloaded. When caching is not
 * possible (no writable directory, the proxy cannot start, or the app may not talk plain HTTP to
 * 127.0.0.1) videos play from their own addresses.
 */
public class ProxyCacheManager {

    private static final String TAG = "ProxyCacheManager";

    private static final String DEFAULT_CACHE_DIR_NAME = "video-cache";

    /**
     * volatile, so the double-checked creation in instance() publishes a fully built object.
     */
    private static volatile ProxyCacheManager sInstance;

    /** Shared by all instances, so there is never more than one proxy writing to a directory. */
    private static final Map<String, HttpProxyCacheServer> servers = new HashMap<>();

    /**
     * Public for {@link CacheFactory}; the shared instance is {@link #instance()}.
     */
    public ProxyCacheManager() {
    }

    public static ProxyCacheManager instance() {
        if (sInstance == null) {
            synchronized (ProxyCacheManager.class) {
                // The second check inside the lock means two threads that both pass the outer
                // check still create only one instance.
                if (sInstance == null) {
                    sInstance = new ProxyCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param cacheDir where to cache; null means a "video-cache" directory in the app's cache
     * @return the proxy for the directory, or null when caching there is not possible
     */
    public static HttpProxyCacheServer getProxy(Context context, File cacheDir) {
        return instance().obtainServer(context, cacheDir);
    }

    /**
     * The proxy to preload into; preloading needs a directory the caller chose, so null for none.
     */
    public static HttpProxyCacheServer getPreLoadProxy(Context context, File cacheDir) {
        // Unlike getProxy, preloading never falls back to the default directory.
        if (cacheDir == null) {
            return null;
        }
        return instance().obtainServer(context, cacheDir);
    }

    /**
     * @return the server for the directory, started on first use, or null when caching there is not
     * possible
     */
    public HttpProxyCacheServer obtainServer(Context context, File cacheDir) {
        if (context == null) {
            return null;
        }
        // The default directory is worked out before the permission check but only created after
        // that check passes.
        File dir = cacheDir != null ? cacheDir : defaultCacheDir(context);
        if (!isLoopbackHttpPermitted()) {
            LogUtil.w(TAG, "plain http to 127.0.0.1 not permitted, videos are not cached");
            return null;
        }
        // mkdirs also makes missing parents; a path that exists as a plain file fails both
        // isDirectory and mkdirs and gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.w(TAG, "cache dir not usable: " + dir);
            return null;
        }
        if (!dir.canWrite()) {
            LogUtil.w(TAG, "cache dir not writable: " + dir);
            return null;
        }
        // Keyed by absolute path, so two File objects for the same path share one server.
        String key = dir.getAbsolutePath();
        synchronized (servers) {
            HttpProxyCacheServer server = servers.get(key);
            // A server that has stopped is replaced by a new one for the same directory.
            if (server == null || !server.isAlive()) {
                server = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                        .cacheDirectory(dir)
                        .build();
                // A server that did not come up is not stored, so the next call tries again.
                if (!server.isAlive()) {
                    return null;
                }
                servers.put(key, server);
            }
            return server;
        }
    }

    private static File defaultCacheDir(Context context) {
        // getExternalCacheDir gives null when external storage is unavailable, and the internal
        // cache is used then.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, DEFAULT_CACHE_DIR_NAME);
    }

    private static boolean isLoopbackHttpPermitted() {
        // From API 24 the policy can be asked for one host; on API 23 only the app-wide flag
        // exists; below that there is no such policy and loopback HTTP is taken as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted("127.0.0.1");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
        }
        return true;
    }

    /**
     * Whether a video can go through the cache: http(s) only, and not HLS playlists, whose segments
     * the proxy would not see.
     */
    public static boolean isCacheable(String url) {
        // Example: an https address ending in /a.M3U8 is lowercased to /a.m3u8 and refused, while
        // one ending in /a.mp4 passes. It is a substring match, so .m3u8 anywhere in the url
        // counts.
        return CommonUtil.isHttpUrl(url) && !url.toLowerCase(Locale.US).contains(".m3u8");
    }

    /**
     * @return the address the player should open: the cached file, the proxy, or the url itself
     */
    public String getPlayUrl(Context context, String url, File cacheDir) {
        if (!isCacheable(url)) {
            return url;
        }
        HttpProxyCacheServer server = obtainServer(context, cacheDir);
        // Any failure to get a server gives the plain url, so playback goes on uncached.
        return server != null ? server.getProxyUrl(url) : url;
    }

    /**
     * @return whether the whole video is cached in the directory
     */
    public boolean hadCached(Context context, File cacheDir, String url) {
        if (!isCacheable(url)) {
            return false;
        }
        HttpProxyCacheServer server = obtainServer(context, cacheDir);
        // False both when the video is not fully cached and when no proxy can run.
        return server != null && server.isCached(url);
    }

    /**
     * Deletes what is cached of the video in the directory.
     */
    public void clearCache(Context context, File cacheDir, String url) {
        if (!isCacheable(url)) {
            return;
        }
        HttpProxyCacheServer server = obtainServer(context, cacheDir);
        if (server != null) {
            server.clearCache(url);
        }
    }

    /**
     * @return the latest download speed through the directory's proxy in bytes per second, 0 when
     * there is none
     */
    public long getNetSpeed(Context context, File cacheDir) {
        // Only looks at servers already in the map and never starts one, so 0 can mean no server
        // runs for that directory.
        File dir = cacheDir != null ? cacheDir : (context != null ? defaultCacheDir(context) : null);
        if (dir == null) {
            return 0;
        }
        synchronized (servers) {
            HttpProxyCacheServer server = servers.get(dir.getAbsolutePath());
            return server != null ? server.getNetSpeed() : 0;
        }
    }

    /**
     * Stops every proxy; cached files stay and are used again once a proxy is needed.
     */
    public void releaseServer() {
        synchronized (servers) {
            LogUtil.i(TAG, "releaseServer count:" + servers.size());
            for (HttpProxyCacheServer server : servers.values()) {
                // The map is cleared after the shutdowns, so the next obtainServer starts a new
                // server.
                server.shutdown();
            }
            servers.clear();
        }
    }
}
