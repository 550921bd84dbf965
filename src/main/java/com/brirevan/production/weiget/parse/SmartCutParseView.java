/*
 * Shows parse progress as a looping video, a formatted percentage and a hint that fades in
 * whenever progress enters a new EnumSmartCutParse range. showParsingView builds or reuses the
 * VideoView, starts the loop and draws progress 0. progressUpdate then refreshes the text and the
 * hint, and each step skips work when its cached value is unchanged. hideParsingAnim stops and
 * detaches the video and clears both caches, so the next show redraws everything.
 */
package com.brirevan.production.weiget.parse;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirevan.production.weiget.parse.data.EnumSmartCutParse;
import com.brirevan.production.weiget.parse.interfaces.ISmartCutAnimView;
import com.brirevan.vlog.business.production.R;

import java.util.Locale;

/**
 * 一键成片解析任务进度View
 */
public class SmartCutParseView extends RelativeLayout implements ISmartCutAnimView {

    public static final int PROGRESS_MAX = 100;
    public static final int PROGRESS_MIN = 0;
    private static final String TAG = "SmartCutParseView";
    private static final String ANDROID_RESOURCE_PREFIX = "android.resource://";
    private static final long HINT_SHOW_DURATION = 300;

    /**
     * 当前进度、进度展示、解析文案
     */
    private int mCurrentProgress;
    private TextView mTvPb;
    private TextView mTvHint;

    private EnumSmartCutParse mCurrentParseState;
    private String mPbStr;

    /**
     * 视频
     */
    private VideoView mVideoViewSmartCut;
    private LinearLayout mLlVideo;
    private boolean mHasAnimInit;

    public SmartCutParseView(Context context) {
        this(context, null);
    }

    public SmartCutParseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCutParseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 lies outside 0..100, so the first update with any progress other than -1 writes the
        // text.
        mCurrentProgress = -1; // 最开始要更新下，特殊default
        LayoutInflater.from(context).inflate(R.layout.view_smart_cut_parse_anim, this, true);
        mLlVideo = findViewById(R.id.ll_smart_cut_parse_view_video);
        mTvPb = findViewById(R.id.tv_smart_cut_parse_view_pb);
        mTvHint = findViewById(R.id.tv_smart_cut_parse_view_hint);

        mPbStr = context.getString(R.string.smart_cut_parse_progress_num);
    }

    @Override
    public void showParsingView() {
        // progressUpdate(0) writes the 0 text and, because the state cache starts null, fades in
        // the hint for the range holding 0.
        playSmartCutAnim();
        progressUpdate(PROGRESS_MIN);
        setVisibility(VISIBLE);
    }

    @Override
    public void progressUpdate(int progress) {
        updateProgressStr(progress);
        updateParseStateHint(progress);
    }

    @Override
    public void hideParsingAnim() {
        // Only an existing VideoView needs stopping and detaching; clearing mHasAnimInit makes the
        // next playSmartCutAnim build a new one.
        if (mVideoViewSmartCut != null) {
            mVideoViewSmartCut.stopPlayback();
            mVideoViewSmartCut.setOnPreparedListener(null);
            mLlVideo.removeView(mVideoViewSmartCut);
            mHasAnimInit = false;
        }

        // Clearing both caches makes the next show rewrite the text and replay the hint fade, even
        // for repeated values.
        resetState();
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void resetState() {
        mCurrentParseState = null;
        mCurrentProgress = -1;
    }

    private void playSmartCutAnim() {
        // The VideoView is created lazily and replaces every child of the container; while
        // initialised, later calls reuse it and only reset its source.
        if (!mHasAnimInit || mVideoViewSmartCut == null) {
            mLlVideo.removeAllViews();
            mVideoViewSmartCut = new VideoView(getContext());
            mVideoViewSmartCut.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            mLlVideo.addView(mVideoViewSmartCut);
            mHasAnimInit = true;
        }

        // Playback starts only after preparation, and setLooping keeps the clip repeating until
        // hideParsingAnim stops it.
        mVideoViewSmartCut.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
        // Builds an android.resource URI from the package name and raw resource id so VideoView
        // can load the bundled clip.
        Uri uri = Uri.parse(ANDROID_RESOURCE_PREFIX + getContext().getPackageName() + "/" + R.raw.smart_cut_parse_anim);
        mVideoViewSmartCut.setVideoURI(uri);
    }

    private void updateProgressStr(int currentProgress) {
        if (currentProgress == mCurrentProgress) {
            return;
        }

        mTvPb.setText(String.format(Locale.getDefault(), mPbStr, currentProgress));
        mCurrentProgress = currentProgress;
    }

    private void updateParseStateHint(int progress) {
        EnumSmartCutParse currentState = getSmartCutParseStateByProgress(progress);
        if (currentState == mCurrentParseState) {
            return;
        }

        // The hint restarts from transparent and fades in over 300 ms; cancelling first stops any
        // fade still running from an earlier change.
        mTvHint.setAlpha(0);
        ViewCompat.animate(mTvHint).cancel();
        ViewCompat.animate(mTvHint)
                .setDuration(HINT_SHOW_DURATION)
                .alpha(1);
        mTvHint.setText(getContext().getString(currentState.getSTR_ID()));

        mCurrentParseState = currentState;
    }

    private EnumSmartCutParse getSmartCutParseStateByProgress(int progress) {
        // Clamps to 0..100, then returns the first range holding the value: 150 becomes 100 and
        // maps to HINT4, and 50 maps to HINT2.
        if (progress < PROGRESS_MIN) {
            progress = PROGRESS_MIN;
        } else if (progress > PROGRESS_MAX) {
            progress = PROGRESS_MAX;
        }

        EnumSmartCutParse[] enumSmartCutParses = EnumSmartCutParse.values();
        for (EnumSmartCutParse enumSmartCutParse : enumSmartCutParses) {
            if (progress >= enumSmartCutParse.getStartPb() && progress <= enumSmartCutParse.getEndPb()) {
                return enumSmartCutParse;
            }
        }
        return EnumSmartCutParse.SMART_CUT_PARSE_HINT1;
    }

}
