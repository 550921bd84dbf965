/*
 * Static helpers that tear down playback state across the GSY and QiNiu multi-player managers and
 * the player factory, either for every scene or for one scene id.
 */
package com.brirevan.videoplayer.util;

import com.brirevan.framework.videoplayer.MultiGSYVideoManager;
import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.framework.videoplayer.cache.ProxyCacheManager;
import com.brirevan.framework.videoplayer.player.PlayerFactory;

/**
 * 全局的资源释放工具类
 */
public class GlobalVideoManager {

  /**
   * 释放所有的视频播放资源，不论是单例还是多例
   */
  public static void releaseAllVideoManager() {
    MultiGSYVideoManager.releaseAllVideoManager();
    MultiQiNiuVideoManager.releaseAllVideoManager();
    PlayerFactory.clearPlayerManagerAll();
    // Only this full release also shuts down the proxy cache server.
    releaseVideoCacheServer();
  }

  /**
   * 释放对应的播放器资源
   */
  public static void releaseAllVideoManager(int playScenes) {
    // This per-scene release leaves the proxy cache server running and clears only the entries for
    // playScenes.
    MultiGSYVideoManager.releaseAllVideoManager(playScenes);
    MultiQiNiuVideoManager.releaseAllVideoManager(playScenes);
    PlayerFactory.clearPlayerManager(playScenes);
  }

  /**
   * 释放所有的视频播放服务
   */
  public static void releaseVideoCacheServer() {
    ProxyCacheManager.instance().releaseServer();
  }

}
