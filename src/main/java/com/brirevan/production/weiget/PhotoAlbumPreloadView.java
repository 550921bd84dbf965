/*
 * Plays a looping loading video from the app's raw resources inside a container, with two hint
 * texts that appear only once playback is prepared. showPreloadView builds a VideoView on first
 * use or after release, and hooks a prepared listener that loops, starts and reveals the hints. It
 * then loads the resource URI and makes the view visible. hidePreloadAnim stops playback and hides
 * everything but keeps the VideoView for reuse. release removes that VideoView and clears the init
 * flag, so the next show creates a new one.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirevan.vlog.business.production.R;

/**
 * @Description: 相册预加载view
 */
public class PhotoAlbumPreloadView extends RelativeLayout {
    private static final String TAG = "PhotoAlbumPreloadView";
    private static final String ANDROID_RESOURCE_PREFIX = "android.resource://";

    private LinearLayout mLlVideo;
    private TextView mTvHint1;
    private TextView mTvHint2;
    private VideoView mVideoViewPreload;
    /**
     * True while mVideoViewPreload is the VideoView added to mLlVideo; release clears both
     * together.
     */
    private boolean mHasAnimInit;

    public PhotoAlbumPreloadView(Context context) {
        this(context, null);
    }

    public PhotoAlbumPreloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoAlbumPreloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_photo_album_preload, this, true);
        mLlVideo = findViewById(R.id.ll_photo_album_reload_view_video);
        mTvHint1 = findViewById(R.id.tv_photo_album_reload_view_hint1);
        mTvHint2 = findViewById(R.id.tv_photo_album_reload_view_hint2);
    }

    /**
     * 显示预加载view
     */
    public void showPreloadView() {
        playPreloadAnim();
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏预加载view
     */
    public void hidePreloadAnim() {
        if (mVideoViewPreload != null) {
            // Clearing the prepared listener means no later prepare callback on this instance can
            // restart looping or reveal the hints.
            mVideoViewPreload.stopPlayback();
            mVideoViewPreload.setOnPreparedListener(null);
        }
        // Hints are hidden here so that the next show again keeps them hidden until the video is
        // prepared.
        mTvHint1.setVisibility(View.GONE);
        mTvHint2.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * 释放资源
     */
    public void release() {
        // The field and init flag are cleared, so the next play builds a new VideoView.
        mLlVideo.removeView(mVideoViewPreload);
        mVideoViewPreload = null;
        mHasAnimInit = false;
    }

    private void playPreloadAnim() {
        // Hints stay hidden until onPrepared, so they never show over a video that has not
        // started.
        mTvHint1.setVisibility(GONE);
        mTvHint2.setVisibility(GONE);
        // 首次播放或VideoView为空时，移除旧的并重新创建添加VideoView
        if(!mHasAnimInit || mVideoViewPreload == null) {
            // Removing every child drops any leftover VideoView, so the container holds only the
            // new one.
            mLlVideo.removeAllViews();
            mVideoViewPreload = new VideoView(getContext());
            mVideoViewPreload.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            mLlVideo.addView(mVideoViewPreload);
            mHasAnimInit = true;
        }
        // The listener is set on every show because hidePreloadAnim sets it to null.
        mVideoViewPreload.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                mTvHint1.setVisibility(VISIBLE);
                mTvHint2.setVisibility(VISIBLE);
            }
        });
        Uri videoUri = Uri.parse(ANDROID_RESOURCE_PREFIX + getContext().getPackageName() + "/" + R.raw.resource_loading_anim);
        // Setting the URI starts preparation; the onPrepared listener above then starts looping
        // playback.
        mVideoViewPreload.setVideoURI(videoUri);

    }
}
