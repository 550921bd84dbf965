/*
 * Puts a player controller behind a FrameLayout so that callers deal with a single view.
 * Initialisation creates and attaches the controller; setLooping, load and start configure and run
 * it; release detaches it and drops it. The controller field is the only state. A call made before
 * init or after release is logged and ignored, and init can be called again to build a fresh
 * player.
 */
package com.brirevan.business.content.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.controller.IPlayerController;
import com.brirevan.anim.alphaplayer.controller.PlayerController;
import com.brirevan.anim.alphaplayer.model.Configuration;
import com.brirevan.anim.alphaplayer.model.DataSource;
import com.brirevan.anim.alphaplayer.model.ScaleType;
import com.brirevan.log.LogUtil;

/**
 * description: 透明视频动画View
 * <p>
 * Hosts the alpha-video player: {@link #initPlayerController} makes the player and draws it into
 * this view, {@link #load} plays a video file, {@link #release} frees the player. The callbacks of
 * the player come to the action and monitor given at init, on the main thread.
 */
public class AlphaPlayerView extends FrameLayout {

    private static final String TAG = "AlphaPlayerView";

    /**
     * Null until initPlayerController and again after release; every use checks it.
     */
    private IPlayerController mPlayerController;

    public AlphaPlayerView(Context context) {
        super(context);
    }

    public AlphaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化播放器控制器
     * <p>
     * Makes the player, bound to the owner's lifecycle, and attaches it to this view. A player made
     * before is released first.
     *
     * @param owner        lifecycle owner the player pauses, resumes and is released with
     * @param playerAction play stages; may be null
     * @param monitor      play result; may be null
     */
    public void initPlayerController(LifecycleOwner owner, IPlayerAction playerAction, IMonitor monitor) {
        // Releasing first detaches any earlier controller from this view, so a second init does
        // not leave two players attached to it.
        release();
        // The configuration ties the player to this view's context and to the owner's lifecycle.
        // The second argument of get is passed as null.
        mPlayerController = PlayerController.Companion.get(new Configuration(getContext(), owner), null);
        mPlayerController.setPlayerAction(playerAction);
        mPlayerController.setMonitor(monitor);
        // The view is attached last, so the action and the monitor are already set by the time the
        // player is bound to the view.
        mPlayerController.attachAlphaView(this);
    }

    /**
     * 设置是否循环播放; before initPlayerController it is ignored.
     *
     * @param isLooping true plays the video again and again, false plays it once
     */
    public void setLooping(boolean isLooping) {
        if (mPlayerController == null) {
            LogUtil.w(TAG, "setLooping before initPlayerController");
            return;
        }
        // The boolean is mapped to a loop count: -1 repeats the video and 0 plays it once.
        mPlayerController.setLooperCount(isLooping ? -1 : 0);
    }

    /**
     * 播放视频动画; before initPlayerController or with an empty folder it does nothing.
     *
     * @param filePath 视频动画文件所在目录, ending with a separator
     * @param animName 视频动画文件名
     */
    public void load(String filePath, String animName) {
        // Both strings must be non-empty. A null or empty value in either one logs a warning, and
        // nothing is started.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(animName)) {
            LogUtil.w(TAG, "load error, filePath: " + filePath + ", animName: " + animName);
            return;
        }
        // The folder and the name are joined directly, so the folder needs its trailing separator.
        // For example, "/sdcard/anim/" and "egg.mp4" log "/sdcard/anim/egg.mp4".
        LogUtil.d(TAG, "load: " + filePath + animName);
        DataSource dataSource = new DataSource();
        // The same file and the same fit-centre scaling are set for portrait and for landscape, so
        // the screen orientation does not change which video plays or how it is scaled.
        dataSource.baseDir = filePath;
        dataSource.setPortraitPath(animName, ScaleType.ScaleAspectFitCenter.ordinal());
        dataSource.setLandscapePath(animName, ScaleType.ScaleAspectFitCenter.ordinal());
        start(dataSource);
    }

    /**
     * 播放给定的数据源
     */
    public void start(DataSource dataSource) {
        // load checks only its strings. A load made before init passes those checks and is stopped
        // here instead.
        if (mPlayerController == null) {
            LogUtil.w(TAG, "start before initPlayerController: " + dataSource);
            return;
        }
        mPlayerController.start(dataSource);
    }

    /**
     * 释放播放器; a second call does nothing.
     */
    public void release() {
        if (mPlayerController != null) {
            LogUtil.d(TAG, "release");
            // The view is detached before the controller is released. The field is cleared last,
            // and that is what makes a second release, and every later setLooping, start or load,
            // do nothing.
            mPlayerController.detachAlphaView(this);
            mPlayerController.release();
            mPlayerController = null;
        }
    }
}
