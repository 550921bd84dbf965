/*
 * Lazily caches the WallpaperManager from the first context and sets a wallpaper service component
 * through its internal binder.
 */
package com.brirevan.ultraframework.app;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

public class WallpaperManagerEx {

    private static WallpaperManagerEx instance;
    private WallpaperManager wallpaperManager;

    public static synchronized WallpaperManagerEx getInstance(Context context) {
        if (instance == null) {
            WallpaperManager localWallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
            instance = new WallpaperManagerEx(localWallpaperManager);
        }
        return instance;
    }

    public WallpaperManagerEx(WallpaperManager wallpaperManager) {
        this.wallpaperManager = wallpaperManager;
    }

    public void setWallpaperComponent(ComponentName componentName) throws RemoteException {
        // Calls the IWallpaperManager binder directly, which is why this method declares
        // RemoteException; the component names the wallpaper service to activate.
        wallpaperManager.getIWallpaperManager()
                .setWallpaperComponent(componentName);
    }
}
