/*
 * A FrameLayout that, once setPreviewVideoController picks a backend, inflates a preview layout
 * and forwards each IPreviewVideoController call to a controller built on the inflated live
 * window. Only type 1, the veltatix backend, creates a controller; any other type leaves it null.
 * Every forwarding method first runs checkCanUseController, so before setup the calls log an error
 * and return false, null or nothing. The Object-typed init methods forward only an NvsTimeline and
 * ignore anything else.
 */
package com.brirevan.video.production.module.preview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.R;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.preview.VeltaTixTxPreviewVideoController;
import com.brirevan.video.production.module.preview.interfaces.IPreviewVideoController;

public class PreviewVideoWindow extends FrameLayout implements IPreviewVideoController {

    private static final String TAG = "PreviewVideoWindow";

    /**
     * Set only when a veltatix window is initialized; the constructors leave it null.
     */
    private Context mContext;
    private View mRootView;

    /**
     * Null until setPreviewVideoController is called with type 1; every forwarding method checks
     * it first.
     */
    private IPreviewVideoController mPreviewVideoController;

    /**
     * The pre_view child of the inflated layout; the controller receives it cast to
     * NvsLiveWindowExt, so that view must be of that type.
     */
    private View mWindow;



    /**
     * Chooses which argument type initPreviewVideo and initRunBackPreviewVideo accept. 1 means the
     * veltatix SDK, which expects NvsTimeline.
     */
    private int videoControllerType;

    public PreviewVideoWindow(Context context) {
        super(context);
    }

    public PreviewVideoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewVideoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * The type is stored before the switch so the init methods know which argument class to
     * accept; any type other than 1 creates no controller, so every call stays a no-op.
     */
    public void setPreviewVideoController(Context context, int videoControllerType) {
        this.videoControllerType = videoControllerType;
        switch (videoControllerType) {
            // 1: veltatix sdk
            case 1:
                initVeltaTixPreviewWindow(context);
                break;
        }
    }

    private void initVeltaTixPreviewWindow(Context context) {
        mContext = context;
        // With attachToRoot true, the layout is added as a child of this FrameLayout and the
        // returned root is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_veltatix_preview_texture,
                this, true);
        //初始化父容器内的view
        initView();
        //初始化美摄/腾讯 预览的视图控制器
        initVeltaTixPreVideoController();
    }

    private void initVeltaTixPreVideoController() {
        // Needs initView to have run first; otherwise mWindow is still null when the controller is
        // built.
        mPreviewVideoController = new VeltaTixTxPreviewVideoController(
                mContext, (NvsLiveWindowExt) mWindow);
    }

    /**
     * 初始化自定义整个windwo中需要使用到的View
     */
    private void initView() {
        // Searches this view's children, so pre_view can be found only after the layout is
        // inflated.
        mWindow = findViewById(R.id.pre_view);
    }


    @Override
    public void initPreviewVideo(Object o) {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "initPreviewVideo");

        /*
         * 由于不同的sdk 预览所需的参数类型不一样，强制转化会出现类型转换错误
         * 所以先类型判断,在执行后续动作
         */
        switch (videoControllerType) {
            // Types without a case, and arguments that are not an NvsTimeline, are dropped without
            // a log.
            case 1:
                if (o instanceof NvsTimeline) {
                    mPreviewVideoController.initPreviewVideo((NvsTimeline) o);
                }
                break;
        }
    }

    @Override
    public void initRunBackPreviewVideo(Object o) {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "initPreviewVideo");

        /*
         * 由于不同的sdk 预览所需的参数类型不一样，强制转化会出现类型转换错误
         * 所以先类型判断,在执行后续动作
         */
        switch (videoControllerType) {
            // Same type guard as initPreviewVideo, for the run-back preview.
            case 1:
                if (o instanceof NvsTimeline) {
                    mPreviewVideoController.initRunBackPreviewVideo((NvsTimeline) o);
                }
                break;
        }
    }

    @Override
    public void connectTimelineWithLiveWindowExt() {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "connectTimelineWithLiveWindowExt");
        mPreviewVideoController.connectTimelineWithLiveWindowExt();
    }

    @Override
    public void setCurrentRunBackState(boolean runBackState) {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "setCurrentRunBackState");
        mPreviewVideoController.setCurrentRunBackState(runBackState);
    }

    @Override
    public boolean playVideo() {
        if (!checkCanUseController()) {
            return false;
        }
        boolean mPlayVideoState =  mPreviewVideoController.playVideo();
        LogUtil.i(TAG, "playVideo :" + mPlayVideoState);
        return mPlayVideoState;
    }

    @Override
    public boolean playVideo(long startTimestamp, long endTimestamp) {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.d(TAG, "playVideo: startTimeStamp = [" + startTimestamp + "], endTimeStamp = ["
                + endTimestamp + "]");
        // Both timestamps are passed through unchanged; only the controller interprets them.
        return mPreviewVideoController.playVideo(startTimestamp, endTimestamp);
    }

    @Override
    public boolean seekVideo(long value) {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "seekVideo");
        return mPreviewVideoController.seekVideo(value);
    }

    @Override
    public boolean pauseVideo() {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "pauseVideo");
        return mPreviewVideoController.pauseVideo();
    }

    @Override
    public boolean resumeVideo() {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "resumeVideo");
        return mPreviewVideoController.resumeVideo();
    }

    @Override
    public boolean isPlayPauseState() {
        if (!checkCanUseController()) {
            return false;
        }
        LogUtil.i(TAG, "isPlayPauseState");
        return mPreviewVideoController.isPlayPauseState();
    }

    @Override
    public IEffectSdk getEffectHandle() {
        // Returns null when no controller exists, so callers must null-check this handle and the
        // edit handle.
        if (!checkCanUseController()) {
            return null;
        }
        LogUtil.i(TAG, "getEffectHandle");
        return mPreviewVideoController.getEffectHandle();
    }

    @Override
    public IEditVideoController getEditHandle() {
        if (!checkCanUseController()) {
            return null;
        }
        LogUtil.i(TAG, "getEditHandle");
        return mPreviewVideoController.getEditHandle();
    }

    @Override
    public PointF mapViewToCanonical(PointF pointF) {
        if (!checkCanUseController()) {
            return null;
        }
        LogUtil.i(TAG, "mapViewToCanonical");
        return mPreviewVideoController.mapViewToCanonical(pointF);
    }

    @Override
    public void releaseController() {
        // mPreviewVideoController is not cleared here, so calls made after release still reach the
        // released controller.
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "releaseController");
        mPreviewVideoController.releaseController();
    }

    @Override
    public void setPlayVideoCallback(PlayVideoCallback playVideoCallback) {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "setPlayVideoCallback");
        mPreviewVideoController.setPlayVideoCallback(playVideoCallback);
    }

    @Override
    public void setBackRunVideoTimeLine(Object o) {
        if (!checkCanUseController()) {
            return;
        }
        LogUtil.i(TAG, "setBackRunVideoTimeLine");
        // Unlike the init methods, no type check comes before this cast, so the argument has to be
        // an NvsTimeline or null.
        mPreviewVideoController.setBackRunVideoTimeLine((NvsTimeline)o);
    }

    /**
     * 检查当前实例是否可以使用，不可使用则不执行任何操作
     * @return 能否使用controller方法
     */
    private boolean checkCanUseController(){
        // Logs at error level on every early return, so calls made before setup leave a trace
        // instead of throwing.
        if (mPreviewVideoController == null) {
            LogUtil.e(TAG, "previewVideoController is null,"
                    + "maybe need setRecordController");
            return false;
        }
        return true;
    }
}
