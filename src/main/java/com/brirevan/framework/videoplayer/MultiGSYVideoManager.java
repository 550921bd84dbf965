/*
 * Hands out video player managers per play scene from a static pool, growing each scene's list up
 * to maxCacheCount and then reusing its members in rotation. create() adds a manager while the
 * scene's list is below the limit, then uses the per-scene index mapping to pick the next list
 * position. The static release methods walk those lists, and each instance forwards pause, resume
 * and completion events to its base-class listener.
 */
package com.brirevan.framework.videoplayer;

import android.app.Activity;
import android.view.ViewGroup;

import com.brirevan.framework.videoplayer.utils.CollectionUtil;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.video.base.GSYVideoPlayer;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class MultiGSYVideoManager extends GSYVideoBaseManager {

    public static String TAG = "MultiGSYVideoManager";

    public static final int SMALL_ID = R.id.small_id;

    public static final int FULLSCREEN_ID = R.id.full_id;

    /** playScenes 和 MultiGSYVideoManager List映射 */
    private static volatile HashMap<Integer,List<MultiGSYVideoManager>> sVideoManagerMapping = new HashMap<>();

    /**
     * Per play scene, the 1-based list position of the manager create() returned last; its keys
     * are the scenes releaseAllVideoManager() walks.
     */
    private static volatile HashMap<Integer, Integer> sManagerIndexMapping = new HashMap<>();

    /**
     * Size limit of every scene's list and the modulus of the rotation in create(); it must stay
     * at least 1, since a stored index is taken modulo it.
     */
    private static int maxCacheCount = 2;

    private int managerIndex;

    private String playSign;


    private MultiGSYVideoManager(){
        init();
    }

    /**
     * 创建MultiGSYVideoManager
     * @param playScenes 播放场景
     * @return 返回MultiGSYVideoManager
     */
    public static MultiGSYVideoManager create(int playScenes){
        List<MultiGSYVideoManager> managerList = sVideoManagerMapping.get(playScenes);
        // Each call adds one manager while the list is short, so with the limit 2 the first two
        // calls each create one and later calls only reuse them.
        if (CollectionUtil.isEmpty(managerList) || managerList.size() < maxCacheCount){
            synchronized (MultiGSYVideoManager.class){
                if (managerList == null){
                    managerList = new ArrayList<>();
                }

                MultiGSYVideoManager videoManager = new MultiGSYVideoManager();
                videoManager.setManagerIndex(managerList.size()+1);
                videoManager.setPlayScenes(playScenes);

                managerList.add(videoManager);
                sVideoManagerMapping.put(playScenes, managerList);
            }
        }

        // Rotation traced with the limit 2: no entry gives 0, then 1, returning position 0 and
        // storing 1; next call 1 % 2 = 1, then 2, returning position 1; third call 2 % 2 = 0,
        // returning position 0 again.
        Integer playIndex = sManagerIndexMapping.get(playScenes);
        if (playIndex == null){
            playIndex = 0;
        }else {
            playIndex = playIndex % maxCacheCount;
        }
        LogUtil.i(TAG, "MultiGSYVideoManager use play scenes " +
                playScenes + " pull index:" + playIndex);

        playIndex++;
        MultiGSYVideoManager videoManager = managerList.get(playIndex - 1);
        sManagerIndexMapping.put(playScenes, playIndex);
        return videoManager;
    }

    /**
     * 获取MultiGSYVideoManager
     * @param playScenes 播放场景
     * @param index 索引
     * @return 返回MultiGSYVideoManager
     */
    public static MultiGSYVideoManager getManager(int playScenes, int index){
        List<MultiGSYVideoManager> managerList = sVideoManagerMapping.get(playScenes);
        // index is a 0-based list position, one less than the managerIndex of the manager
        // returned; an unknown scene or out-of-range index gives null.
        if (managerList != null && managerList.size() > index){
            return managerList.get(index);
        }

        return null;
    }

    /**
     * Takes effect on the next create() call; after lowering it, longer lists are kept but the
     * rotation cycles only over their first positions.
     */
    public static void setMaxCacheCount(int maxCacheCount) {
        MultiGSYVideoManager.maxCacheCount = maxCacheCount;
    }

    /**
     * 释放所有播放器资源
     */
    public static synchronized void releaseAllVideoManager(){
        // Managers are not removed from the pool here, so later create() calls reuse the released
        // instances.
        Iterator<Integer> it = sManagerIndexMapping.keySet().iterator();
        while (it.hasNext()) {
            Integer playScenes = it.next();
            releaseAllVideoManager(playScenes);
        }
    }

    public static synchronized void releaseAllVideoManager(int playScenes){
        List<MultiGSYVideoManager> managerList = sVideoManagerMapping.get(playScenes);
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

    public String getPlaySign() {
        return playSign;
    }

    public void setPlaySign(String playSign) {
        this.playSign = playSign;
    }

    public void releaseAllVideos() {
        LogUtil.i(TAG, "releaseAllVideos index:" + managerIndex);
        // The listener hears completion before the base class releases the media player.
        if (listener() != null) {
            listener().onCompletion();
        }
        releaseMediaPlayer();
    }

    public void onPause(String playSign) {
        // A null tag pauses unconditionally; otherwise it must equal the tag from setPlaySign, and
        // an unset tag counts as a mismatch.
        if (playSign != null && !Objects.equals(playSign, this.playSign)){
            LogUtil.w(TAG,  "onPause but playSign not same");
            return;
        }

        LogUtil.i(TAG, "onPause index:" + managerIndex);
        if (listener() != null) {
            listener().onVideoPause();
        }
    }

    public void onPause() {
        onPause(null);
    }

    public void onResume() {
        LogUtil.i(TAG, "onResume index:" + managerIndex);
        if (listener() != null) {
            listener().onVideoResume();
        }
    }

    public void onResume(boolean seek) {
        LogUtil.i(TAG, "onResume seek index:" + managerIndex);
        if (listener() != null) {
            listener().onVideoResume(seek);
        }
    }

    //是否全屏
    public boolean isFullState(Activity activity) {
        // Looks up the activity's content view for a view with FULLSCREEN_ID; only its presence
        // decides the answer.
        final ViewGroup vp = (ViewGroup) (CommonUtil.scanForActivity(activity))
                .findViewById(android.R.id.content);
        GSYVideoPlayer fullVideoView = (GSYVideoPlayer) vp.findViewById(FULLSCREEN_ID);

        if (fullVideoView != null){
            return true;
        }
        return false;
    }
}
