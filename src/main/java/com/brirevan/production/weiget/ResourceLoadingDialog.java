/*
 * Plays a looping raw-resource video in a dialog for as long as the dialog is visible. show()
 * opens the dialog and then builds or reuses a VideoView inside the container and starts it.
 * dismiss() closes the dialog, stops playback, detaches the view and clears mHasAnimInit, so the
 * next show() builds a new VideoView. The video is addressed by an android.resource URI built from
 * the package name and the raw resource id.
 */
package com.brirevan.production.weiget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirevan.common.weiget.SafeDialog;
import com.brirevan.vlog.business.production.R;

public class ResourceLoadingDialog extends SafeDialog {

    private static final String TAG = "ResourceLoadingDialog";

    private static final String ANDROID_RESOURCE_PREFIX = "android.resource://";

    /**
     * True once a VideoView has been added to mLlVideo, and cleared by hideParsingAnim, which is
     * what forces playSmartCutAnim to rebuild the view.
     */
    private boolean mHasAnimInit;

    private LinearLayout mLlVideo;

    private TextView mTvPb;

    private VideoView mVideoViewSmartCut;

    private TextView mTvHint;

    public ResourceLoadingDialog(Context context) {
        super(context, R.style.CommonDialogStyle_dismiss);
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_resource_loading);
        mLlVideo = findViewById(R.id.ll_smart_cut_parse_view_video);
        mTvPb = findViewById(R.id.tv_smart_cut_parse_view_pb);
        mTvHint = findViewById(R.id.tv_smart_cut_parse_view_hint);
    }

    /**
     * 隐藏解析页面
     */
    public void hideParsingAnim() {
        // Does nothing when no video view was ever created, so calling dismiss() on a dialog that
        // was never shown is harmless here.
        if (mVideoViewSmartCut != null) {
            mVideoViewSmartCut.stopPlayback();
            mVideoViewSmartCut.setOnPreparedListener(null);
            mLlVideo.removeView(mVideoViewSmartCut);
            mHasAnimInit = false;
        }
    }

    /**
     * 播放智能剪辑状态动画
     */
    private void playSmartCutAnim() {
        if (!mHasAnimInit || mVideoViewSmartCut == null) {
            // The container is emptied first so it only ever holds the one video view being
            // created.
            mLlVideo.removeAllViews();
            mVideoViewSmartCut = new VideoView(getContext());
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mVideoViewSmartCut.setLayoutParams(layoutParams);
            mLlVideo.addView(mVideoViewSmartCut);
            mHasAnimInit = true;
        }
        // The prepared listener is attached on every call because hideParsingAnim clears it.
        mVideoViewSmartCut.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the animation repeating until dismiss() stops playback.
                mp.setLooping(true);
                mp.start();
            }
        });
        // The URI takes the form prefix, package name, "/", then the numeric raw resource id.
        Uri uri = Uri.parse(ANDROID_RESOURCE_PREFIX + getContext().getPackageName() + "/"
                + R.raw.resource_loading_anim);
        mVideoViewSmartCut.setVideoURI(uri);
    }

    @Override
    public void show() {
        super.show();
        playSmartCutAnim();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        hideParsingAnim();
    }

}
