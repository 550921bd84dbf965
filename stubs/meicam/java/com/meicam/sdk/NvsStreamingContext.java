/*
 * Stand-in for the Meishe video-editing engine (com.meicam), which can't be had here.
 * It keeps state and draws nothing. The camera is a device and the engine a renderer, so a
 * recording films nothing: on stop the stand-in leaves its own short playable clip (recorded.mp4,
 * shipped in stubs/meicam/media) at the recording's path.
 */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The engine context: timelines, the capture (camera) chain, playback, recording and compiling.
 *
 * Nothing is decoded, rendered or captured. The engine state moves as the real one would
 * (0 stopped, 1 capture preview, 2 capture recording, 3 playback, 5 compile) and every callback
 * is delivered on the main thread, reading the callback that is set at delivery time:
 * <ul>
 * <li>capture preview: caps ready, preview resolution ready, preview started;</li>
 * <li>recording: recording started, a duration (in microseconds) every 100 ms, and on stop a
 * copy of the stand-in's short clip (RECORDED_CLIP) at the output path and recording finished;</li>
 * <li>playback: preloading completion (when asked), first frame, positions every 40 ms in real
 * time, then EOF at the end, or playback stopped when stopped;</li>
 * <li>compile: the first clip's file is copied to the output path, then progress, compile
 * finished and compile completed (not cancelled); a copy failure reports compile failed; stop()
 * during a compile reports compile completed as cancelled.</li>
 * </ul>
 *
 * Licence: the licence passed to init is never read and never found valid. isSdkAuthorised() and
 * functionalityAuthorised(...) are always false, and the human detection models, which need a
 * licence, never load.
 */
public class NvsStreamingContext {
    private static final String TAG = "NvsStreamingContext";

    private static final int STATE_STOPPED = 0;
    private static final int STATE_CAPTURE_PREVIEW = 1;
    private static final int STATE_CAPTURE_RECORDING = 2;
    private static final int STATE_PLAYBACK = 3;
    private static final int STATE_COMPILE = 5;

    private static final long PLAYBACK_TICK_MS = 40L;
    private static final long RECORDING_TICK_MS = 100L;
    private static final int COPY_BUFFER_SIZE = 64 * 1024;
    /** The short playable clip, a resource beside this class, that stands for what was filmed. */
    static final String RECORDED_CLIP = "recorded.mp4";

    private static final List<String> BUILTIN_VIDEO_TRANSITION_NAMES = Arrays.asList(
            "Fade", "Turning", "Swap", "Stretch In", "Page Curl", "Lens Flare", "Star",
            "Dip To Black", "Dip To White", "Push To Right", "Push To Top", "Upper Left Into");

    private static NvsStreamingContext sInstance;
    private static int sMaxReaderCount;

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager mAssetPackageManager;
    private final List<NvsTimeline> mTimelines = new ArrayList<>();
    private final List<NvsCaptureVideoFx> mCaptureVideoFxList = new ArrayList<>();
    private Hashtable<String, Object> mCompileConfigurations;
    private int mCustomCompileVideoHeight;
    private volatile boolean mClosed;

    private volatile CaptureDeviceCallback mCaptureDeviceCallback;
    private volatile CaptureRecordingStartedCallback mCaptureRecordingStartedCallback;
    private volatile CaptureRecordingDurationCallback mCaptureRecordingDurationCallback;
    private volatile PlaybackCallback mPlaybackCallback;
    private volatile PlaybackCallback2 mPlaybackCallback2;
    private volatile StreamingEngineCallback mStreamingEngineCallback;
    private volatile CompileCallback mCompileCallback;
    private volatile CompileCallback2 mCompileCallback2;

    private int mState = STATE_STOPPED;

    private NvsTimeline mPlaybackTimeline;
    private long mPlaybackEnd;
    private long mPlaybackBasePosition;
    private long mPlaybackBaseUptime;
    private boolean mPlaybackPaused;

    private int mCaptureDeviceIndex = -1;
    private String mRecordingFilePath;
    private long mRecordingStartUptime;

    private NvsTimeline mCompileTimeline;
    private int mCompileGeneration;

    private final Runnable mPlaybackTick = new Runnable() {
        @Override
        public void run() {
            onPlaybackTick();
        }
    };

    private final Runnable mRecordingTick = new Runnable() {
        @Override
        public void run() {
            onRecordingTick();
        }
    };

    private NvsStreamingContext(Context context) {
        mContext = context;
        mAssetPackageManager = new NvsAssetPackageManager(context);
    }

    // ---- life cycle and licence ----

    /**
     * Creates the context on first call and returns it. The licence file is not read: the
     * stand-in never finds a licence valid, so the context always runs unauthorised.
     */
    public static NvsStreamingContext init(Context context, String sdkLicenseFilePath, int flags) {
        synchronized (NvsStreamingContext.class) {
            if (sInstance == null) {
                if (context == null) {
                    return null;
                }
                Context appContext = context.getApplicationContext();
                sInstance = new NvsStreamingContext(appContext != null ? appContext : context);
                Log.w(TAG, "init: licence " + sdkLicenseFilePath + " not verified, running unauthorised");
                try {
                    // the native part of the parsers (stubs/meicam/native)
                    System.loadLibrary("meicam_standin");
                } catch (UnsatisfiedLinkError e) {
                    Log.w(TAG, "init: no native part: " + e.getMessage());
                }
            }
            return sInstance;
        }
    }

    /**
     * Null before init and after close.
     */
    public static NvsStreamingContext getInstance() {
        synchronized (NvsStreamingContext.class) {
            return sInstance;
        }
    }

    /**
     * Stops whatever is running without reporting it, drops pending callbacks and forgets the
     * context.
     */
    public static void close() {
        NvsStreamingContext instance;
        synchronized (NvsStreamingContext.class) {
            instance = sInstance;
            sInstance = null;
        }
        if (instance != null) {
            instance.shutdown();
        }
    }

    public static void setMaxReaderCount(int maxReaderCount) {
        synchronized (NvsStreamingContext.class) {
            sMaxReaderCount = maxReaderCount;
        }
    }

    /**
     * Always false: no licence is ever valid here.
     */
    public static boolean functionalityAuthorised(String functionalityName) {
        return false;
    }

    /**
     * Always false: no licence is ever valid here.
     */
    public boolean isSdkAuthorised() {
        return false;
    }

    // ---- human detection (needs a licence) ----

    /**
     * Human detection needs an authorised licence, so the model never loads.
     */
    public static boolean initHumanDetection(Context context, String modelFilePath, String licenseFilePath,
            int features) {
        Log.w(TAG, "initHumanDetection: not authorised");
        return false;
    }

    /**
     * Needs initHumanDetection to have succeeded, which it never does here.
     */
    public static boolean initHumanDetectionExt(Context context, String modelFilePath, String licenseFilePath,
            int features) {
        return false;
    }

    /**
     * Needs initHumanDetection to have succeeded, which it never does here.
     */
    public static boolean setupHumanDetectionData(int dataType, String dataFilePath) {
        return false;
    }

    public static void closeHumanDetection() {
    }

    // ---- resources ----

    public NvsAssetPackageManager getAssetPackageManager() {
        return mAssetPackageManager;
    }

    /**
     * Empty in this stub, which caches nothing; the Meishe engine releases its cached resources
     * here.
     */
    public void clearCachedResources(boolean asynchronous) {
    }

    /**
     * Returns the font family, taken here from the file name, or "" when there is no path.
     */
    public String registerFontByFilePath(String fontFilePath) {
        if (fontFilePath == null || fontFilePath.isEmpty()) {
            return "";
        }
        String name = fontFilePath.substring(fontFilePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public NvsAVFileInfo getAVFileInfo(String avFilePath) {
        return NvsAVFileInfo.probe(mContext, avFilePath);
    }

    public List<String> getAllBuiltinVideoTransitionNames() {
        return new ArrayList<>(BUILTIN_VIDEO_TRANSITION_NAMES);
    }

    // ---- timelines ----

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps,
            NvsAudioResolution audioEditRes) {
        if (videoEditRes == null || videoFps == null || audioEditRes == null
                || videoEditRes.imageWidth <= 0 || videoEditRes.imageHeight <= 0) {
            return null;
        }
        NvsTimeline timeline = new NvsTimeline(videoEditRes, videoFps, audioEditRes);
        synchronized (this) {
            mTimelines.add(timeline);
        }
        return timeline;
    }

    /**
     * Stops playback or compiling of this timeline first.
     */
    public synchronized boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == null) {
            return false;
        }
        if ((mState == STATE_PLAYBACK && mPlaybackTimeline == timeline)
                || (mState == STATE_COMPILE && mCompileTimeline == timeline)) {
            stopEngineLocked();
        }
        return mTimelines.remove(timeline);
    }

    public boolean connectTimelineWithLiveWindowExt(NvsTimeline timeline, NvsLiveWindowExt liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.connectedTimeline = timeline;
        return true;
    }

    /**
     * Nothing is drawn; the current frame cannot be grabbed.
     */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        return null;
    }

    // ---- engine state ----

    public synchronized int getStreamingEngineState() {
        return mState;
    }

    /**
     * Stops playback, capture (finishing a recording) or compiling, and reports it.
     */
    public synchronized void stop() {
        stopEngineLocked();
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        mStreamingEngineCallback = callback;
    }

    // ---- playback ----

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        mPlaybackCallback2 = callback;
    }

    /**
     * Plays from startTime to endTime (a negative endTime means the end of the timeline) in real
     * time. Starting again while playing replaces the playback without a stopped report.
     */
    public synchronized boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime,
            NvsRational proxyScale, boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        // proxyScale and flags are ignored in this stub, which renders nothing; the Meishe engine
        // uses proxyScale to size the rendered preview.
        long duration = timeline.getDuration();
        long end = (endTime < 0 || endTime > duration) ? duration : endTime;
        long start = Math.max(0L, Math.min(startTime, end));
        if (mState == STATE_PLAYBACK) {
            mMainHandler.removeCallbacks(mPlaybackTick);
            if (mPlaybackTimeline != null && mPlaybackTimeline != timeline) {
                mPlaybackTimeline.currentPosition = currentPlaybackPositionLocked();
            }
        } else {
            stopEngineLocked();
        }
        mPlaybackTimeline = timeline;
        mPlaybackEnd = end;
        mPlaybackBasePosition = start;
        mPlaybackBaseUptime = SystemClock.uptimeMillis();
        mPlaybackPaused = false;
        timeline.currentPosition = start;
        setStateLocked(STATE_PLAYBACK);
        final NvsTimeline playing = timeline;
        if (preload) {
            post(new Runnable() {
                @Override
                public void run() {
                    PlaybackCallback callback = mPlaybackCallback;
                    if (callback != null && isPlaying(playing)) {
                        callback.onPlaybackPreloadingCompletion(playing);
                    }
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                StreamingEngineCallback callback = mStreamingEngineCallback;
                if (callback != null && isPlaying(playing)) {
                    callback.onFirstVideoFramePresented(playing);
                }
            }
        });
        if (!mClosed) {
            mMainHandler.postDelayed(mPlaybackTick, PLAYBACK_TICK_MS);
        }
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (mState != STATE_PLAYBACK || mPlaybackPaused) {
            return false;
        }
        mPlaybackBasePosition = currentPlaybackPositionLocked();
        mPlaybackPaused = true;
        if (mPlaybackTimeline != null) {
            mPlaybackTimeline.currentPosition = mPlaybackBasePosition;
        }
        mMainHandler.removeCallbacks(mPlaybackTick);
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (mState != STATE_PLAYBACK || !mPlaybackPaused) {
            return false;
        }
        mPlaybackPaused = false;
        mPlaybackBaseUptime = SystemClock.uptimeMillis();
        if (!mClosed) {
            mMainHandler.postDelayed(mPlaybackTick, PLAYBACK_TICK_MS);
        }
        return true;
    }

    public synchronized boolean isPlaybackPaused() {
        return mState == STATE_PLAYBACK && mPlaybackPaused;
    }

    public synchronized long getTimelineCurrentPosition(NvsTimeline timeline) {
        if (timeline == null) {
            return 0L;
        }
        if (mState == STATE_PLAYBACK && mPlaybackTimeline == timeline) {
            return currentPlaybackPositionLocked();
        }
        return timeline.currentPosition;
    }

    /**
     * Moves the timeline position; whatever the engine was doing is stopped and reported first.
     */
    public boolean seekTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        return seek(timeline, timestamp);
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        return seek(timeline, timestamp);
    }

    // ---- compile ----

    public void setCompileCallback(CompileCallback callback) {
        mCompileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        mCompileCallback2 = callback;
    }

    public synchronized void setCustomCompileVideoHeight(int videoHeight) {
        mCustomCompileVideoHeight = videoHeight;
    }

    /**
     * Null until configurations have been set.
     */
    public synchronized Hashtable<String, Object> getCompileConfigurations() {
        return mCompileConfigurations;
    }

    public synchronized void setCompileConfigurations(Hashtable<String, Object> compileConfigurations) {
        mCompileConfigurations = compileConfigurations;
    }

    /**
     * Copies the timeline's first clip file to outputFilePath on a worker thread and reports the
     * result on the main thread. False when there is no timeline or output path.
     */
    public synchronized boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime,
            final String outputFilePath, int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || outputFilePath.isEmpty() || mClosed) {
            return false;
        }
        // startTime, endTime, the resolution and bitrate grades, flags, the custom compile height
        // and the compile configurations have no effect in this stub, while the Meishe engine
        // renders that span at those settings.
        stopEngineLocked();
        final NvsTimeline compiling = timeline;
        final int generation = ++mCompileGeneration;
        final String sourcePath = timeline.firstClipFilePath();
        final Context context = mContext;
        mCompileTimeline = timeline;
        setStateLocked(STATE_COMPILE);
        post(new Runnable() {
            @Override
            public void run() {
                CompileCallback callback = mCompileCallback;
                if (callback != null && isCompiling(generation)) {
                    callback.onCompileProgress(compiling, 0);
                }
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied = sourcePath != null && copyMediaFile(context, sourcePath, outputFilePath);
                onCompileWorkDone(generation, compiling, copied);
            }
        }, "NvsCompile");
        worker.start();
        return true;
    }

    // ---- capture ----

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        mCaptureDeviceCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        mCaptureRecordingStartedCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        mCaptureRecordingDurationCallback = callback;
    }

    /**
     * The number of cameras the system reports; at least one, so that capture can go ahead.
     */
    public int getCaptureDeviceCount() {
        int count = 0;
        try {
            count = Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            count = 0;
        }
        return count > 0 ? count : 1;
    }

    public boolean connectCapturePreviewWithLiveWindowExt(NvsLiveWindowExt liveWindow) {
        if (liveWindow == null) {
            return false;
        }
        liveWindow.connectedTimeline = null;
        return true;
    }

    /**
     * Starts the (imaginary) camera preview. Whatever was running is stopped and reported first.
     */
    public synchronized boolean startCapturePreview(int captureDeviceIndex, int videoResGrade, int flags,
            NvsRational aspectRatio) {
        if (captureDeviceIndex < 0 || captureDeviceIndex >= getCaptureDeviceCount() || mClosed) {
            return false;
        }
        // videoResGrade, flags and aspectRatio are ignored and no camera is opened in this stub,
        // unlike the Meishe engine, which opens the device at that resolution.
        stopEngineLocked();
        mCaptureDeviceIndex = captureDeviceIndex;
        setStateLocked(STATE_CAPTURE_PREVIEW);
        final int deviceIndex = captureDeviceIndex;
        post(new Runnable() {
            @Override
            public void run() {
                CaptureDeviceCallback callback = mCaptureDeviceCallback;
                if (callback != null) {
                    callback.onCaptureDeviceCapsReady(deviceIndex);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                CaptureDeviceCallback callback = mCaptureDeviceCallback;
                if (callback != null) {
                    callback.onCaptureDevicePreviewResolutionReady(deviceIndex);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                CaptureDeviceCallback callback = mCaptureDeviceCallback;
                if (callback != null) {
                    callback.onCaptureDevicePreviewStarted(deviceIndex);
                }
            }
        });
        return true;
    }

    /**
     * Only from capture preview. Nothing is captured: on stop the stand-in's clip is left at the path.
     */
    public synchronized boolean startRecording(String outputFilePath, int flags,
            Hashtable<String, Object> recordConfigurations) {
        if (mState != STATE_CAPTURE_PREVIEW || outputFilePath == null || outputFilePath.isEmpty()) {
            return false;
        }
        // flags and recordConfigurations are ignored in this stub; the file that is left is always
        // the same clip, whatever the settings.
        mRecordingFilePath = outputFilePath;
        mRecordingStartUptime = SystemClock.uptimeMillis();
        setStateLocked(STATE_CAPTURE_RECORDING);
        final int deviceIndex = mCaptureDeviceIndex;
        post(new Runnable() {
            @Override
            public void run() {
                CaptureRecordingStartedCallback callback = mCaptureRecordingStartedCallback;
                if (callback != null) {
                    callback.onCaptureRecordingStarted(deviceIndex);
                }
            }
        });
        if (!mClosed) {
            mMainHandler.postDelayed(mRecordingTick, RECORDING_TICK_MS);
        }
        return true;
    }

    /**
     * Ends the recording and goes back to capture preview.
     */
    public synchronized void stopRecording() {
        if (mState != STATE_CAPTURE_RECORDING) {
            return;
        }
        finishRecordingLocked();
        setStateLocked(STATE_CAPTURE_PREVIEW);
    }

    // ---- capture video fx ----

    public synchronized NvsCaptureVideoFx insertBuiltinCaptureVideoFx(String fxName, int insertPosition) {
        if (fxName == null || fxName.isEmpty()) {
            return null;
        }
        int index = Math.max(0, Math.min(insertPosition, mCaptureVideoFxList.size()));
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(fxName, false, index);
        mCaptureVideoFxList.add(index, fx);
        reindexCaptureVideoFxLocked();
        return fx;
    }

    /**
     * Null unless the package is installed.
     */
    public synchronized NvsCaptureVideoFx appendPackagedCaptureVideoFx(String fxPackageId) {
        if (!mAssetPackageManager.isInstalled(fxPackageId)) {
            return null;
        }
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(fxPackageId, true, mCaptureVideoFxList.size());
        mCaptureVideoFxList.add(fx);
        return fx;
    }

    public synchronized int getCaptureVideoFxCount() {
        return mCaptureVideoFxList.size();
    }

    public synchronized boolean removeCaptureVideoFx(int captureVideoFxIndex) {
        if (captureVideoFxIndex < 0 || captureVideoFxIndex >= mCaptureVideoFxList.size()) {
            return false;
        }
        NvsCaptureVideoFx removed = mCaptureVideoFxList.remove(captureVideoFxIndex);
        removed.index = -1;
        reindexCaptureVideoFxLocked();
        return true;
    }

    public synchronized boolean removeAllCaptureVideoFx() {
        for (NvsCaptureVideoFx fx : mCaptureVideoFxList) {
            fx.index = -1;
        }
        mCaptureVideoFxList.clear();
        return true;
    }

    // ---- package-private helpers ----

    static Context currentContext() {
        NvsStreamingContext instance = getInstance();
        return instance != null ? instance.mContext : null;
    }

    static NvsAVFileInfo probeFile(String path) {
        return NvsAVFileInfo.probe(currentContext(), path);
    }

    static boolean isAssetPackageInstalled(String packageId) {
        NvsStreamingContext instance = getInstance();
        return instance != null && instance.mAssetPackageManager.isInstalled(packageId);
    }

    /**
     * Copies a plain file, an "assets:/" entry or the stand-in's RECORDED_CLIP to destination,
     * creating its folder.
     */
    static boolean copyMediaFile(Context context, String source, String destination) {
        if (source == null || destination == null) {
            return false;
        }
        File destinationFile = new File(destination);
        if (!source.startsWith(NvsAVFileInfo.ASSET_PREFIX)
                && new File(source).getAbsoluteFile().equals(destinationFile.getAbsoluteFile())) {
            return destinationFile.isFile();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            if (source.startsWith(NvsAVFileInfo.ASSET_PREFIX)) {
                if (context == null) {
                    return false;
                }
                in = context.getAssets().open(source.substring(NvsAVFileInfo.ASSET_PREFIX.length()));
            } else if (RECORDED_CLIP.equals(source)) {
                in = NvsStreamingContext.class.getResourceAsStream(RECORDED_CLIP);
                if (in == null) {
                    throw new FileNotFoundException(RECORDED_CLIP + " is not on the class path");
                }
            } else {
                in = new FileInputStream(source);
            }
            File parent = destinationFile.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[COPY_BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyMediaFile: " + source + " -> " + destination + " failed", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    // ---- internals ----

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more to do
        }
    }

    private void post(Runnable runnable) {
        if (!mClosed) {
            mMainHandler.post(runnable);
        }
    }

    private void shutdown() {
        synchronized (this) {
            mClosed = true;
            mCompileGeneration++;
            mCompileTimeline = null;
            mPlaybackTimeline = null;
            mCaptureVideoFxList.clear();
            mTimelines.clear();
            mState = STATE_STOPPED;
        }
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void setStateLocked(final int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        post(new Runnable() {
            @Override
            public void run() {
                StreamingEngineCallback callback = mStreamingEngineCallback;
                if (callback != null) {
                    callback.onStreamingEngineStateChanged(state);
                }
            }
        });
    }

    /**
     * Ends whatever the engine is doing and posts the matching report.
     */
    private void stopEngineLocked() {
        switch (mState) {
            case STATE_PLAYBACK: {
                mMainHandler.removeCallbacks(mPlaybackTick);
                final NvsTimeline timeline = mPlaybackTimeline;
                if (timeline != null) {
                    timeline.currentPosition = currentPlaybackPositionLocked();
                }
                mPlaybackTimeline = null;
                mPlaybackPaused = false;
                setStateLocked(STATE_STOPPED);
                post(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackCallback callback = mPlaybackCallback;
                        if (callback != null && timeline != null) {
                            callback.onPlaybackStopped(timeline);
                        }
                    }
                });
                break;
            }
            case STATE_CAPTURE_RECORDING:
            case STATE_CAPTURE_PREVIEW: {
                if (mState == STATE_CAPTURE_RECORDING) {
                    finishRecordingLocked();
                }
                final int deviceIndex = mCaptureDeviceIndex;
                setStateLocked(STATE_STOPPED);
                post(new Runnable() {
                    @Override
                    public void run() {
                        CaptureDeviceCallback callback = mCaptureDeviceCallback;
                        if (callback != null) {
                            callback.onCaptureDeviceStopped(deviceIndex);
                        }
                    }
                });
                break;
            }
            case STATE_COMPILE: {
                final NvsTimeline timeline = mCompileTimeline;
                mCompileGeneration++;
                mCompileTimeline = null;
                setStateLocked(STATE_STOPPED);
                post(new Runnable() {
                    @Override
                    public void run() {
                        CompileCallback2 callback = mCompileCallback2;
                        if (callback != null) {
                            callback.onCompileCompleted(timeline, true);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    private boolean seek(NvsTimeline timeline, long timestamp) {
        if (timeline == null) {
            return false;
        }
        synchronized (this) {
            stopEngineLocked();
            // No frame is rendered in this stub, and proxyScale, videoSizeMode and flags are
            // ignored, where the Meishe engine shows the frame at this timestamp in the connected
            // live window.
            timeline.currentPosition = Math.max(0L, Math.min(timestamp, timeline.getDuration()));
        }
        return true;
    }

    private synchronized boolean isPlaying(NvsTimeline timeline) {
        return mState == STATE_PLAYBACK && mPlaybackTimeline == timeline;
    }

    private synchronized boolean isCompiling(int generation) {
        return mState == STATE_COMPILE && mCompileGeneration == generation;
    }

    private long currentPlaybackPositionLocked() {
        if (mPlaybackPaused) {
            return mPlaybackBasePosition;
        }
        long elapsedUs = (SystemClock.uptimeMillis() - mPlaybackBaseUptime) * 1000L;
        return Math.min(mPlaybackEnd, mPlaybackBasePosition + elapsedUs);
    }

    private void onPlaybackTick() {
        final NvsTimeline timeline;
        final long position;
        final boolean reachedEnd;
        synchronized (this) {
            if (mState != STATE_PLAYBACK || mPlaybackPaused || mPlaybackTimeline == null) {
                return;
            }
            timeline = mPlaybackTimeline;
            position = currentPlaybackPositionLocked();
            reachedEnd = position >= mPlaybackEnd;
            timeline.currentPosition = position;
            if (reachedEnd) {
                mPlaybackTimeline = null;
                setStateLocked(STATE_STOPPED);
            } else if (!mClosed) {
                mMainHandler.postDelayed(mPlaybackTick, PLAYBACK_TICK_MS);
            }
        }
        PlaybackCallback2 positionCallback = mPlaybackCallback2;
        if (positionCallback != null) {
            positionCallback.onPlaybackTimelinePosition(timeline, position);
        }
        if (reachedEnd) {
            PlaybackCallback callback = mPlaybackCallback;
            if (callback != null) {
                callback.onPlaybackEOF(timeline);
            }
        }
    }

    private void onRecordingTick() {
        final int deviceIndex;
        final long durationMs;
        synchronized (this) {
            if (mState != STATE_CAPTURE_RECORDING) {
                return;
            }
            deviceIndex = mCaptureDeviceIndex;
            durationMs = SystemClock.uptimeMillis() - mRecordingStartUptime;
            if (!mClosed) {
                mMainHandler.postDelayed(mRecordingTick, RECORDING_TICK_MS);
            }
        }
        CaptureRecordingDurationCallback callback = mCaptureRecordingDurationCallback;
        if (callback != null) {
            callback.onCaptureRecordingDuration(deviceIndex, durationMs * 1000);
        }
    }

    /**
     * Leaves the stand-in's clip at the recording path and posts finished, or an error when the
     * file cannot be written.
     */
    private void finishRecordingLocked() {
        mMainHandler.removeCallbacks(mRecordingTick);
        final int deviceIndex = mCaptureDeviceIndex;
        final boolean finished = mRecordingFilePath != null
                && copyMediaFile(mContext, RECORDED_CLIP, mRecordingFilePath);
        mRecordingFilePath = null;
        post(new Runnable() {
            @Override
            public void run() {
                CaptureDeviceCallback callback = mCaptureDeviceCallback;
                if (callback == null) {
                    return;
                }
                if (finished) {
                    callback.onCaptureRecordingFinished(deviceIndex);
                } else {
                    callback.onCaptureRecordingError(deviceIndex);
                }
            }
        });
    }

    private void onCompileWorkDone(final int generation, final NvsTimeline timeline, final boolean copied) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (NvsStreamingContext.this) {
                    if (mState != STATE_COMPILE || mCompileGeneration != generation) {
                        return;
                    }
                    mCompileTimeline = null;
                    setStateLocked(STATE_STOPPED);
                }
                CompileCallback callback = mCompileCallback;
                CompileCallback2 callback2 = mCompileCallback2;
                if (copied) {
                    if (callback != null) {
                        callback.onCompileProgress(timeline, 100);
                        callback.onCompileFinished(timeline);
                    }
                    if (callback2 != null) {
                        callback2.onCompileCompleted(timeline, false);
                    }
                } else if (callback != null) {
                    callback.onCompileFailed(timeline);
                }
            }
        });
    }

    private void reindexCaptureVideoFxLocked() {
        for (int i = 0; i < mCaptureVideoFxList.size(); i++) {
            mCaptureVideoFxList.get(i).index = i;
        }
    }
}
