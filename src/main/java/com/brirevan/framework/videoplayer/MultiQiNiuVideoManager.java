/*
 * Keeps a static pool of players per play scene, mirroring the GSY manager: create() grows a
 * scene's list up to maxCacheCount and then picks members in rotation through the per-scene index
 * mapping. Each manager wraps a bound QiNiuBaseVideoView and media player, and releasing a manager
 * stops that view and unbinds both so the pooled instance can be bound again.
 */
package com.brirevan.framework.videoplayer;

import android.content.Context;

import com.brirevan.framework.videoplayer.utils.CollectionUtil;
import com.brirevan.framework.videoplayer.view.QiNiuBaseVideoView;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 七牛播放器
 */
public class MultiQiNiuVideoManager extends QiNiuVideoBaseManager {
    private static final String TAG = "MultiQiNiuVideoManager";

    /** playScenes 和 MultiQiNiuVideoManager List映射 */
    private static volatile HashMap<Integer,List<MultiQiNiuVideoManager>> sVideoManagerMapping = new HashMap<>();

    /**
     * Per play scene, the 1-based position of the manager create() returned last;
     * releaseAllVideoManager() iterates its keys.
     */
    private static volatile HashMap<Integer, Integer> sManagerIndexMapping = new HashMap<>();

    /**
     * With the default of 1 each scene holds one manager: the first call creates it and returns
     * position 0, and later calls compute 1 % 1 = 0 and return that same manager.
     */
    private static int maxCacheCount = 1;

    private int playScenes;

    private int managerIndex;

    private String playSign;

    /**
     * Only the caller's application context reaches the base class, since pooled managers outlive
     * the caller in the static mapping.
     */
    private MultiQiNiuVideoManager(Context context){
        super(context.getApplicationContext());
    }

    /**
     * 创建MultiQiNiuVideoManager
     * @param playScenes 播放场景
     * @return 返回MultiQiNiuVideoManager
     */
    public static MultiQiNiuVideoManager create(Context context, int playScenes){
        List<MultiQiNiuVideoManager> managerList = sVideoManagerMapping.get(playScenes);
        // The list grows by one manager per call until it reaches maxCacheCount; the new manager's
        // index is its list size after adding, so 1-based.
        if (CollectionUtil.isEmpty(managerList) || managerList.size() < maxCacheCount){
            synchronized (MultiGSYVideoManager.class){
                if (managerList == null){
                    managerList = new ArrayList<>();
                }

                MultiQiNiuVideoManager videoManager = new MultiQiNiuVideoManager(context);
                videoManager.setManagerIndex(managerList.size()+1);
                videoManager.setPlayScenes(playScenes);

                managerList.add(videoManager);
                sVideoManagerMapping.put(playScenes, managerList);
            }
        }

        Integer playIndex = sManagerIndexMapping.get(playScenes);
        if (playIndex == null){
            playIndex = 0;
        }else {
            // Taking the last returned 1-based position modulo the limit yields the next 0-based
            // position, wrapping back to 0 after the last one.
            playIndex = playIndex % maxCacheCount;
        }
        LogUtil.i(TAG, "MultiQiNiuVideoManager use play scenes " +
                playScenes + " pull index:" + playIndex);

        playIndex++;
        MultiQiNiuVideoManager videoManager = managerList.get(playIndex - 1);
        sManagerIndexMapping.put(playScenes, playIndex);
        return videoManager;
    }

    public static void setMaxCacheCount(int maxCacheCount) {
        MultiQiNiuVideoManager.maxCacheCount = maxCacheCount;
    }


    /**
     * 释放所有播放器资源
     */
    public static synchronized void releaseAllVideoManager(){
        Iterator<Integer> it = sManagerIndexMapping.keySet().iterator();
        while (it.hasNext()) {
            Integer playScenes = it.next();
            releaseAllVideoManager(playScenes);
        }
    }

    /**
     * Managers stay in the mapping after release and are handed out again by later create() calls.
     */
    public static synchronized void releaseAllVideoManager(int playScenes){
        List<MultiQiNiuVideoManager> managerList = sVideoManagerMapping.get(playScenes);
        if (CollectionUtil.isEmpty(managerList)){
            return;
        }

        for (int i = 0; i < managerList.size(); i++) {
            managerList.get(i).releaseAllVideos();
        }
    }

    public void setManagerIndex(int managerIndex) {
        this.managerIndex = managerIndex;
    }

    public int getManagerIndex() {
        return managerIndex;
    }

    public int getPlayScenes() {
        return playScenes;
    }

    public void setPlayScenes(int playScenes) {
        this.playScenes = playScenes;
    }

    public String getPlaySign() {
        return playSign;
    }

    public void setPlaySign(String playSign) {
        this.playSign = playSign;
    }

    /**
     * Without a bound view this returns early, leaving the media player reference as it is.
     */
    public void releaseAllVideos() {
        LogUtil.i(TAG, "releaseAllVideos index:" + managerIndex);
        QiNiuBaseVideoView videoView = getQiNiuBaseVideoView();
        if (videoView == null){
            return;
        }
        // Playback is stopped before the references are dropped, since clearing first would leave
        // no view to stop.
        videoView.stopPlayback();
        clearManagerData();
    }

    /**
     * 清空manager数据
     */
    public void clearManagerData(){
        LogUtil.i(TAG, "clearManagerData :" + managerIndex);
        setMediaPlayer(null);
        bindQiNiuBaseVideoView(null);
    }

}
