/*
 * Runs camera preview and recording on the shared streaming engine, shown in a live window, and
 * plays the edit data's background music in step with recording. initPreview must succeed first
 * because it sets isInitPreview; every later public call checks that flag. startPreview builds a
 * preview flag set from PreviewConfig and starts capture, and startRecording builds a record flag
 * set from RecordConfig. Engine callbacks are passed to PreviewDeviceCallback on the UI thread:
 * recording start resumes or starts the music, recording finish pauses or stops it, and the
 * duration callback stops recording at the set time. A camera switch sets isChangeDeviceState and
 * forces a preview restart; the engine's preview-started, stopped or error callbacks clear it.
 */
package com.brirevan.video.production.module.veltatix.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.audio.util.ThreadCheck;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.ScreenUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.video.production.module.edit.interfaces.OnSimplePlayListener;
import com.brirevan.video.production.module.effect.interfaces.IEffectSdk;
import com.brirevan.video.production.module.veltatix.effect.VeltaTixEffectSdk;
import com.brirevan.video.production.module.preview.config.PreviewConfig;
import com.brirevan.video.production.module.preview.config.RecordConfig;
import com.brirevan.video.production.module.preview.interfaces.IPreviewController;

import java.util.Hashtable;

/**
 * 美摄sdk方面的设置预览、录制、切换机位，切前后摄
 */
public class VeltaTixTxPreviewController implements NvsStreamingContext.CaptureDeviceCallback
        , NvsStreamingContext.CaptureRecordingDurationCallback
        , NvsStreamingContext.CaptureRecordingStartedCallback
        , IPreviewController {

    private static final String TAG = "VeltaTixTxPreviewController";

    /**
     * 美摄的引擎上下文对象
     */
    private NvsStreamingContext mStreamingContext;
    /**
     * 视频展示窗口
     */
    private NvsLiveWindowExt mPreviewWindow;

    /**
     * 各种设置项
     */
    private PreviewConfig mPreviewConfig;

    /**
     * 录制的各种设置
     */
    private RecordConfig mRecordConfig;
    /**
     * 预览画面宽高比
     */
    private NvsRational mNvsRational;

    /**
     * Listener that receives the passed-on engine events. It may be null, so every callback checks
     * it before use.
     */
    private PreviewDeviceCallback mPreviewDeviceCallback;

    /**
     * 是否初始化过预览
     */
    private boolean isInitPreview;

    /**
     * True between cancelRecording and the finish callback. Set true, it makes stopRecording
     * refuse, and it tells the listener that the finished file was cancelled.
     */
    private boolean isCancelRecoding = false;
    private Context context;

    // 音频播放器
    private AudioPlayer audioPlayer;

    /**
     * Rebuilt by initPreviewFlag before each startCapturePreview, so bits from an earlier camera
     * or config never carry over.
     */
    private int previewFlag = 0;

    // currentDeviceIndex=0:后置摄像头，currentDeviceIndex=1:前置摄像头
    private int currentDeviceIndex;

    /**
     * Set true only when the engine reports more than one capture device during initPreview.
     */
    private boolean isCanUseSwitchDeviceIndex;

    private IEffectSdk effectSdk;
    private EditVideoHelper editVideoHelper;
    // 是否是切前后摄
    private boolean isChangeDeviceState;
    /**
     * 录制开启标识
     */
    private int recordFlag = 0;

    /**
     * Takes the shared engine, effect and edit singletons. The audio player is made at once, so
     * music can start on the first recording callback.
     */
    public VeltaTixTxPreviewController(Context context, NvsLiveWindowExt mPreviewWindow) {
        this.mPreviewWindow = mPreviewWindow;
        this.context = context;
        mStreamingContext = NvsStreamingContext.getInstance();
        effectSdk = VeltaTixEffectSdk.getInstance(context);
        editVideoHelper = EditVideoHelper.getInstance();
        initAudioPlayer(context);
    }

    /**
     * The player is built on the application context, so it does not hold the screen's context.
     * The completion listener restarts the track, which makes the music loop while recording goes
     * on.
     */
    private void initAudioPlayer(Context context) {
        audioPlayer = new AudioPlayer(context.getApplicationContext(), new OnSimplePlayListener(){
            @Override
            public void onCompletePlay(AudioManager audioManager) {
                super.onCompletePlay(audioManager);
                LogUtil.i(TAG, "onCompletePlay");
                // A paused player also reports completion paths. Restarting only when not paused
                // stops a paused track from starting again by itself.
                if (!audioPlayer.isPause()){
                    startPlayMusic();
                }
            }
        }, 0);
    }

    @Override
    public void initPreview(PreviewConfig mPreviewConfig) {
        // A null config falls back to builder defaults, so later code can read mPreviewConfig
        // without null checks.
        if (mPreviewConfig == null) {
            this.mPreviewConfig = new PreviewConfig.Builder().build();
        } else {
            this.mPreviewConfig = mPreviewConfig;
        }

        // With no capture device the method returns before isInitPreview is set. Every later call
        // then fails its init check.
        if (mStreamingContext.getCaptureDeviceCount() == 0) {
            LogUtil.e(TAG,"check can use captureDevice is zero,init preview fail ");
            return;
        }

        //打开预览窗口
        if (!mStreamingContext.connectCapturePreviewWithLiveWindowExt(mPreviewWindow)) {
            LogUtil.e(TAG, "Failed to connect capture preview with previewWindow!");
            return;
        }

        // Camera switching is allowed only when more than one device exists. For example a count
        // of 2 sets the flag, and a count of 1 leaves it false.
        if (mStreamingContext.getCaptureDeviceCount() >1){
            isCanUseSwitchDeviceIndex = true;
        }

        mPreviewWindow.setFillMode(this.mPreviewConfig.getFillMode());

        // The starting camera comes from the config. 0 is the back camera and 1 the front, and the
        // mirror flags check this value.
        currentDeviceIndex = this.mPreviewConfig.getDeviceIndex();
        LogUtil.i(TAG, "PreviewConfig:" + this.mPreviewConfig.toString());
        isInitPreview = true;
    }

    @Override
    public boolean startPreview(boolean isForce) {
        // Preview cannot start before initPreview has connected the live window.
        if (!isInitPreview) {
            LogUtil.e(TAG, "startPreview but is not init preview!");
            return false;
        }
        // 1：引擎处于采集预览状态
        if (!isForce && getCurrentEngineState() == 1) {
            LogUtil.i(TAG, "current state is preview state,don't deal preview");
            return false;
        }

        //设置预览模式下的画面尺寸
        mNvsRational = new NvsRational(mPreviewConfig.getAspectRatio()[0], mPreviewConfig.getAspectRatio()[1]);

        //设置摄像机回调接口
        mStreamingContext.setCaptureDeviceCallback(this);

        //设置录制开始结束状态回调
        mStreamingContext.setCaptureRecordingStartedCallback(this);

        // Must run after currentDeviceIndex is set, because the mirror bit depends on which camera
        // is in use.
        initPreviewFlag();

        //预览设备index, 预览大小, 预览格式, 预览尺寸
        return mStreamingContext.startCapturePreview(currentDeviceIndex, getPreviewSize()
                , previewFlag, mNvsRational);
    }

    @Override
    public boolean startRecording(RecordConfig mRecordConfig) {
        if (!isInitPreview) {
            LogUtil.e(TAG, "startPreview but is not init preview!");
            return false;
        }

        if (mRecordConfig == null || TextUtils.isEmpty(mRecordConfig.getOutputFilePath())) {
            LogUtil.e(TAG, "startRecording but outputFilePath is empty!");
            return false;
        }

        this.mRecordConfig = mRecordConfig;
        // Reset on each call, so bits such as mirror or mute left from an earlier recording are
        // cleared. Bits are ORed together. For example, the front camera with mirror on and sound
        // off gives 0x200 | 0x10 = 0x210.
        recordFlag = 0;
        // 前置摄像头：镜像录制
        if (currentDeviceIndex == 1 && mRecordConfig.isFrontMirrorFlip()) {
            recordFlag |= 0x200;
        }

        // 是否录制声音
        if (!mRecordConfig.isCollectSound()) {
            recordFlag |= 0x10;
        }

        // Only the bitrate is passed as an option. Other RecordConfig values reach the engine
        // through the flags or the duration check.
        Hashtable<String, Object> recordOption = new Hashtable<>();
        recordOption.put("bitrate", mRecordConfig.getBitrate());

        // Registered here rather than in startPreview, so the duration check only runs after
        // mRecordConfig is set. onCaptureRecordingDuration reads it without a null check.
        mStreamingContext.setCaptureRecordingDurationCallback(this);

        // Clears a cancel flag left from before, so this recording's finish is reported as a
        // normal stop unless cancelRecording is called.
        isCancelRecoding = false;
        return mStreamingContext.startRecording(mRecordConfig.getOutputFilePath(), recordFlag, recordOption);
    }

    @Override
    public boolean stopRecording() {
        // Returns false unless the engine is in state 2 (recording), so a stop during preview does
        // nothing.
        if (!isRecording()) {
            LogUtil.e(TAG, "stopRecording but is not recording state !");
            return false;
        }

        // Once a cancel is under way, a stop cannot turn it back into a normal finish. This
        // includes a stop made by the duration callback.
        if ((isCancelRecoding)) {
            LogUtil.w(TAG, "current state isCancelRecoding,don't deal stopRecording");
            return false;
        }

        isCancelRecoding = false;
        mStreamingContext.stopRecording();
        return true;
    }

    @Override
    public boolean cancelRecording() {
        if (!isRecording()) {
            LogUtil.e(TAG, "stopRecording but is not recording state !");
            return false;
        }

        // Set before stopRecording, so the finish callback that follows reports the file as
        // cancelled.
        isCancelRecoding = true;
        mStreamingContext.stopRecording();
        return true;
    }

    @Override
    public boolean isRecording() {
        // 2：引擎处于采集录制状态
        return getCurrentEngineState() == 2;
    }

    @Override
    public void setPreviewDeviceCallback(PreviewDeviceCallback mPreviewDeviceCallback) {
        this.mPreviewDeviceCallback = mPreviewDeviceCallback;
    }

    @Override
    public boolean isInitPreview() {
        return isInitPreview;
    }

    @Override
    public void setCurrentDeviceIndex(int currentDeviceIndex) {
        if (!isInitPreview) {
            LogUtil.e(TAG, "startPreview but is not init preview!");
            return;
        }

        // The index is stored even if the engine is stopped. In that case startChangeDevicePreview
        // returns early, and the next startPreview opens the new camera.
        this.currentDeviceIndex = currentDeviceIndex;
        startChangeDevicePreview();

    }

    @Override
    public Bitmap getCurrentPreviewFrame() {
        if (!isInitPreview) {
            LogUtil.e(TAG, "getCurrentPreviewFrame but is not init preview!");
            return null;
        }
        // The bitmap is half the screen size in RGB_565. For example a 1080x2340 screen gives
        // 540x1170, and the window fills it.
        Bitmap mBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), ScreenUtils.getScreenWidth(context).intValue() / 2, ScreenUtils.getScreenHeight(context).intValue() / 2, Bitmap.Config.RGB_565);
        return mPreviewWindow.getBitmap(mBitmap);
    }

    // 引擎状态 -> 预览状态（0:停止,1:预览,2:切换摄像头,3:录制,4:未知）
    @Override
    public int getCurrentPreviewState() {
        // Maps engine states to preview states. Engine 1 becomes 2 while a camera switch is under
        // way, engine 2 becomes 3, and any other value becomes 4.
        switch (getCurrentEngineState()) {
            case 0:
                return 0;
            case 1:
                if (isChangeDeviceState) {
                    return 2;
                }
                return 1;
            case 2:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public int getCurrentDeviceIndex() {
        return currentDeviceIndex;
    }

    @Override
    public IEffectSdk getEffectHandle() {
        if (!isInitPreview) {
            LogUtil.e(TAG, "getEffectHandle but is not init preview!");
            return null;
        }
        return effectSdk;
    }

    @Override
    public IEditVideoController getEditHandle() {
        if (!isInitPreview) {
            LogUtil.e(TAG, "getEditHandle but is not init preview!");
            return null;
        }
        return editVideoHelper;
    }

    /**
     * Plays from the start only when the edit data has music. With no music, or before init,
     * nothing is played.
     */
    private void startPlayMusic() {
        MusicInfoBean musicInfoBean = getMusicInfoBean("startPlayMusic but editHandle is null", "startPlayMusic :");
        if (musicInfoBean == null) {
            return;
        }
        startPlayMusicByAudioPlayer(musicInfoBean);
    }

    /**
     * Shared guard for all music actions. It returns null when the edit handle is missing (preview
     * not inited) or the edit data has no music, and logs the title otherwise.
     */
    private MusicInfoBean getMusicInfoBean(String noEditHandleLog, String musicTitleLogPrefix) {
        IEditVideoController iEditVideoController = getEditHandle();
        if (iEditVideoController == null) {
            LogUtil.w(TAG, noEditHandleLog);
            return null;
        }
        MusicInfoBean musicInfoBean = iEditVideoController.getEditData().getMusicInfoBean();
        if (musicInfoBean == null) {
            return null;
        }

        LogUtil.i(TAG, musicTitleLogPrefix + ": " + musicInfoBean.getMusicTitle());
        return musicInfoBean;
    }

    /**
     * The player is made again here if releaseController has cleared it, so music can start after
     * a release.
     */
    private void startPlayMusicByAudioPlayer(MusicInfoBean musicInfoBean) {
        if (audioPlayer == null) {
            initAudioPlayer(context);
        }

        audioPlayer.play(musicInfoBean.getMusicPath());
        // Playback speed is the inverse of the video speed rate. For example a rate of 2 gives
        // 1.0/2 = 0.5, and a rate of 0.5 gives 2.0.
        ChangeSpeedBean changeSpeedBean = EditVideoHelper.getInstance().getEditData().getChangeSpeedBean();
        if (changeSpeedBean != null){
            audioPlayer.setSpeed(1.0f/changeSpeedBean.getSpeedRate());
        }
    }

    /**
     * The stop, pause and resume helpers each do nothing when the player is null, for example
     * after releaseController.
     */
    private void stopPlayMusicByAudioPlayer() {
        if (audioPlayer == null) {
            return;
        }
        audioPlayer.stop();
    }

    private void pausePlayMusicByAudioPlayer() {
        if (audioPlayer == null) {
            return;
        }
        audioPlayer.pause();
    }

    private void resumePlayMusicByAudioPlayer() {
        if (audioPlayer == null) {
            return;
        }
        audioPlayer.resume();
    }

    private void resumePlayMusic() {
        MusicInfoBean musicInfoBean = getMusicInfoBean("resumePlayMusic but editHandle is null", "resumePlayMusic :");
        if (musicInfoBean == null) {
            return;
        }
        resumePlayMusicByAudioPlayer();
    }

    private void pausePlayMusic() {
        MusicInfoBean musicInfoBean = getMusicInfoBean("pausePlayMusic but editHandle is null", "pausePlayMusic :");
        if (musicInfoBean == null) {
            return;
        }
        pausePlayMusicByAudioPlayer();
    }

    private void stopPlayMusic() {
        MusicInfoBean musicInfoBean = getMusicInfoBean("stopPlayMusic but editHandle is null", "stopPlayMusic :");
        if (musicInfoBean == null) {
            return;
        }
        stopPlayMusicByAudioPlayer();
    }

    @Override
    public void releaseController() {
        // Stops the engine, then clears all three callbacks so no more events reach this object.
        // The audio player is released and set to null.
        if (mStreamingContext == null) {
            return;
        }
        mStreamingContext.stop();
        mStreamingContext.setCaptureDeviceCallback(null);
        mStreamingContext.setCaptureRecordingStartedCallback(null);
        mStreamingContext.setCaptureRecordingDurationCallback(null);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        isCancelRecoding = false;
    }

    @Override
    public void stopPlayerMusic() {
        // Does nothing once the player has been released. Otherwise it stops only if the edit data
        // has music.
        if (audioPlayer != null) {
            stopPlayMusic();
        }
    }

    @Override
    public void seekTo(long seekToTime) {
        // Seeks only a player that is playing or paused. The target wraps by the track length; for
        // example a seek to 45000 on a 30000-long track goes to 15000.
        if (audioPlayer != null && (audioPlayer.isPlaying() || audioPlayer.isPause())) {
            // 音乐循环播放，按音乐时长取余
            audioPlayer.seekTo((int) (seekToTime%audioPlayer.getDuration()));
        }
    }

    /*
     ** 以下是摄像头设备回调的实现
     */
    @Override
    public void onCaptureDeviceCapsReady(final int captureDeviceIndex) {
        // Each device callback returns early without a listener. Off the main thread it posts to
        // the UI thread, so the listener always runs on the main thread.
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
                }
            });
            return;
        }
        mPreviewDeviceCallback.onCaptureDeviceCapsReady(captureDeviceIndex);
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(final int captureDeviceIndex) {
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
                }
            });
            return;
        }
        mPreviewDeviceCallback.onCaptureDevicePreviewResolutionReady(captureDeviceIndex);
    }

    @Override
    public void onCaptureDevicePreviewStarted(final int captureDeviceIndex) {
        // Cleared before the listener check, so the switching state ends even when no listener is
        // set.
        isChangeDeviceState = false;
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
                }
            });
        } else {
            mPreviewDeviceCallback.onCaptureDevicePreviewStarted(captureDeviceIndex);
        }
    }

    @Override
    public void onCaptureDeviceError(final int captureDeviceIndex, final int errorCode) {
        // An error also ends a camera switch, so getCurrentPreviewState does not stay at 2.
        isChangeDeviceState = false;
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewDeviceCallback.onCaptureDeviceError(captureDeviceIndex, errorCode);
                }
            });
        } else {
            mPreviewDeviceCallback.onCaptureDeviceError(captureDeviceIndex, errorCode);
        }
    }

    @Override
    public void onCaptureDeviceStopped(final int captureDeviceIndex) {
        // A stopped device also ends a camera switch.
        isChangeDeviceState = false;
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewDeviceCallback.onCaptureDeviceStopped(captureDeviceIndex);
                }
            });
        } else {
            mPreviewDeviceCallback.onCaptureDeviceStopped(captureDeviceIndex);
        }
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(final int captureDeviceIndex, final boolean succeeded) {
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewDeviceCallback.onCaptureDeviceAutoFocusComplete(captureDeviceIndex, succeeded);
                }
            });
        } else {
            mPreviewDeviceCallback.onCaptureDeviceAutoFocusComplete(captureDeviceIndex, succeeded);
        }
    }

    /*
     ** 以下是录制状态变化的回调实现
     */

    @Override
    public void onCaptureRecordingStarted(final int captureDeviceIndex) {
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Music is started from the UI thread together with the listener call, so the
                    // player is only driven from the main thread here.
                    startResumeMusic(captureDeviceIndex);
                }
            });
        } else {
            startResumeMusic(captureDeviceIndex);
        }
    }

    /**
     * Tells the listener first, then continues the music. A paused track (from an earlier segment)
     * resumes where it stopped, and otherwise the track starts from the beginning.
     */
    public void startResumeMusic(int captureDeviceIndex) {
        mPreviewDeviceCallback.onCaptureRecordingStarted(captureDeviceIndex);
        if (audioPlayer != null && audioPlayer.isPause()) {
            resumePlayMusic();
        } else {
            startPlayMusic();
        }
    }

    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex,final  long duration) {
        // Runs on whichever thread the engine calls from; it is not posted to the UI thread. For
        // example with a record time of 15 the recording stops once duration reaches 15000.
        float recoderTime = mRecordConfig.getRecordTime();
        LogUtil.i(TAG, "onCaptureRecordingDuration：" + duration);
        if (duration >= recoderTime * 1000) {
            LogUtil.i(TAG, "reached recording time recordTime：" + recoderTime);
            stopRecording();
        }
        // The reported value is duration/1000 in whole units by integer division. For example
        // 14999 is reported as 14.
        if (mPreviewDeviceCallback != null) {
            mPreviewDeviceCallback.onCaptureRecordingDuration(captureDeviceIndex, duration/1000);
        }
    }

    @Override
    public void onCaptureRecordingFinished(final int captureDeviceIndex) {
        if (mPreviewDeviceCallback == null) {
            return;
        }
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    stopPauseMusic(captureDeviceIndex);
                }
            });
        } else {
            stopPauseMusic(captureDeviceIndex);
        }
    }

    /**
     * Tells the listener the output path and whether the stop was a cancel. Playing music is
     * paused so the next segment can resume it, and otherwise it is stopped. The cancel flag is
     * then cleared for the next recording.
     */
    public void stopPauseMusic(int captureDeviceIndex) {
        mPreviewDeviceCallback.onCaptureRecordingFinished(mRecordConfig.getOutputFilePath(), isCancelRecoding, captureDeviceIndex);
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            pausePlayMusic();
        } else {
            stopPlayMusic();
        }
        isCancelRecoding = false;
    }

    @Override
    public void onCaptureRecordingError(final int captureDeviceIndex) {
        if (mPreviewDeviceCallback == null) {
            return;
        }
        // On a recording error the music is stopped rather than paused, so the next recording
        // starts the track again.
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mPreviewDeviceCallback.onCaptureRecordingError(captureDeviceIndex);
                    stopPlayMusic();
                }
            });
        } else {
            mPreviewDeviceCallback.onCaptureRecordingError(captureDeviceIndex);
            stopPlayMusic();
        }
    }

    /*
     **  以下是获取各状态值的方法
     */

    // 预览尺寸等级：1~3 原样传给引擎，其他值按 0 处理
    private int getPreviewSize() {
        //预览尺寸
        switch (mPreviewConfig.getPreviewSize()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Rebuilds previewFlag from the base value, adding a bit for face preview, one for the front
     * camera with mirror on, and one for preview mode 1. For example the base 0x1008 with face
     * preview gives 0x1028.
     */
    private void initPreviewFlag() {
        // 基础预览标识
        previewFlag = 0x1008;
        if (mPreviewConfig.isSupportFacePreview()) {
            previewFlag |= 0x20;
        }
        // 前置摄像头：镜像预览
        if (currentDeviceIndex == 1 && mPreviewConfig.isFrontMirrorFlip()) {
            previewFlag |= 0x800;
        }

        if (mPreviewConfig.getPreviewMode() == 1) {
            previewFlag |= 4;
        }

    }

    //(0:停止,1:采集预览,2:采集录制)
    private int getCurrentEngineState() {
        // Reads the state live from the engine on every call, so the recording and preview checks
        // see the engine's current value.
        return mStreamingContext.getStreamingEngineState();
    }

    /**
     * Returns false with no restart when the engine is stopped. Otherwise it marks a switch and
     * forces startPreview past its check that skips a start while already previewing.
     */
    public boolean startChangeDevicePreview() {
        if (getCurrentEngineState() == 0) {
            LogUtil.i(TAG, "now preview state is stop,don't change device preview");
            return false;
        }

        // Set before the restart, so getCurrentPreviewState reports 2 until the engine's
        // preview-started, stopped or error callback clears it.
        isChangeDeviceState = true;
        return startPreview(true);
    }

}
