/*
 * Stand-in for the device maker's alpha-video player (a GL renderer of transparent animation
 * videos), which can't be had here: only what the app uses, played plainly with MediaPlayer.
 */
package com.brirevan.anim.alphaplayer.controller;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirevan.anim.alphaplayer.IMonitor;
import com.brirevan.anim.alphaplayer.IPlayerAction;
import com.brirevan.anim.alphaplayer.model.Configuration;
import com.brirevan.anim.alphaplayer.model.DataSource;
import com.brirevan.anim.alphaplayer.model.ScaleType;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * Plays the video file with {@link MediaPlayer} into a {@link TextureView} it puts in the attached
 * container while a video plays, muted, without the transparency the maker's renderer gives; the
 * picture is taken away when playback ends. When the file is missing, empty or can't be played,
 * nothing is drawn but the callbacks still come, in the same order, over the video's duration (or
 * {@link #SILENT_DURATION_MS} when it can't be read), and the monitor then reports the failure, so
 * whatever waits for the callbacks goes on. Every callback comes on the main thread; the player
 * pauses and resumes with the lifecycle owner and is released when it is destroyed.
 */
public class PlayerController implements IPlayerController {

    private static final String TAG = "PlayerController";

    /**
     * Makes players, as the maker's Kotlin companion object does.
     */
    public static final Companion Companion = new Companion();

    /** Time between two {@link IPlayerAction#onPlayProcess(int)} reports. */
    private static final int PROGRESS_INTERVAL_MS = 100;

    /** Duration of a play that can't be played and whose duration can't be read. */
    private static final int SILENT_DURATION_MS = 3000;

    /** How long a prepared video waits for the drawing surface before it starts without it. */
    private static final int SURFACE_WAIT_MS = 300;

    /** The monitor's error code for a missing or empty file. */
    private static final int ERROR_FILE_NOT_FOUND = -1;

    /** The monitor's error code for a file MediaPlayer refused before reporting an error. */
    private static final int ERROR_OPEN_FAILED = -2;

    private final Context context;

    private final LifecycleOwner lifecycleOwner;

    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            resumePlay();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            pausePlay();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            LogUtil.d(TAG, "lifecycle owner destroyed, release");
            release();
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            onProgressTick();
        }
    };

    private final Runnable surfaceWaitRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentPlay != null && !currentPlay.started) {
                LogUtil.d(TAG, "no surface yet, start without drawing");
                startPrepared(currentPlay);
            }
        }
    };

    private IPlayerAction playerAction;

    private IMonitor monitor;

    private int looperCount;

    private ViewGroup parentView;

    private TextureView textureView;

    private Surface surface;

    private Play currentPlay;

    /** Whether the lifecycle owner is paused. */
    private boolean paused;

    private boolean released;

    private PlayerController(Configuration configuration) {
        this.context = configuration.context;
        this.lifecycleOwner = configuration.lifecycleOwner;
        if (lifecycleOwner != null && lifecycleOwner.getLifecycle() != null) {
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Makes players.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * @param configuration context and lifecycle owner of the player
         * @param mediaPlayer   the maker's player takes its own media player here; the stand-in
         *                      always uses MediaPlayer and ignores it (pass null)
         * @return a new player; call it on the main thread
         */
        public IPlayerController get(Configuration configuration, Object mediaPlayer) {
            return new PlayerController(configuration);
        }
    }

    @Override
    public void setPlayerAction(IPlayerAction playerAction) {
        this.playerAction = playerAction;
    }

    @Override
    public void setMonitor(IMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Only logged: the stand-in draws frames opaque, so it takes the picture away at the end
     * rather than leave a frame over the screen.
     */
    @Override
    public void showFirstFrameAtEnd(boolean show) {
        LogUtil.d(TAG, "showFirstFrameAtEnd: " + show + " (the picture is cleared at the end)");
    }

    @Override
    public void attachAlphaView(final ViewGroup parentView) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (released || parentView == null) {
                    return;
                }
                if (PlayerController.this.parentView != parentView) {
                    removeTextureView();
                }
                PlayerController.this.parentView = parentView;
                if (currentPlay != null && !currentPlay.silent) {
                    addTextureView();
                }
            }
        });
    }

    @Override
    public void detachAlphaView(final ViewGroup parentView) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (parentView != null && parentView == PlayerController.this.parentView) {
                    removeTextureView();
                    PlayerController.this.parentView = null;
                }
            }
        });
    }

    /**
     * Applies to the plays started afterwards.
     */
    @Override
    public void setLooperCount(int looperCount) {
        this.looperCount = looperCount;
    }

    @Override
    public void start(final DataSource dataSource) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                startOnMain(dataSource);
            }
        });
    }

    @Override
    public void release() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                LogUtil.d(TAG, "release");
                released = true;
                stopPlay();
                removeTextureView();
                parentView = null;
                playerAction = null;
                monitor = null;
                if (lifecycleOwner != null && lifecycleOwner.getLifecycle() != null) {
                    lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                }
            }
        });
    }

    /*********************************  playing  ********************************************/

    private void startOnMain(DataSource dataSource) {
        if (released) {
            LogUtil.w(TAG, "start after release: " + dataSource);
            return;
        }
        stopPlay();
        boolean portrait = parentView == null || parentView.getHeight() >= parentView.getWidth();
        if (dataSource == null || !dataSource.isValid()) {
            LogUtil.w(TAG, "start: no file in " + dataSource);
            Play play = new Play(null, ScaleType.ScaleAspectFitCenter, 0);
            play.setError("data source has no file", ERROR_FILE_NOT_FOUND, 0);
            currentPlay = play;
            finishPlay(play);
            return;
        }
        Play play = new Play(dataSource.getPath(portrait), dataSource.getScaleType(portrait), looperCount);
        currentPlay = play;
        LogUtil.d(TAG, "start: " + play.path + ", loops " + looperCount);
        File file = new File(play.path);
        if (!file.isFile() || file.length() == 0) {
            play.setError("file not found or empty", ERROR_FILE_NOT_FOUND, 0);
            startSilent(play);
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        play.mediaPlayer = mediaPlayer;
        try {
            mediaPlayer.setDataSource(play.path);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setLooping(false);
            setListeners(play, mediaPlayer);
            addTextureView();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.w(TAG, "start: can't open " + play.path, e);
            play.setError("can't open file: " + e.getMessage(), ERROR_OPEN_FAILED, 0);
            startSilent(play);
        }
    }

    private void setListeners(final Play play, MediaPlayer mediaPlayer) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (play != currentPlay || width <= 0 || height <= 0) {
                    return;
                }
                play.videoWidth = width;
                play.videoHeight = height;
                applyTransform();
                if (playerAction != null) {
                    playerAction.onVideoSizeChanged(width, height, play.scaleType);
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (play != currentPlay) {
                    return;
                }
                play.prepared = true;
                play.duration = Math.max(mp.getDuration(), 0);
                if (surface != null || parentView == null) {
                    startPrepared(play);
                } else {
                    mainHandler.postDelayed(surfaceWaitRunnable, SURFACE_WAIT_MS);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (play == currentPlay && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    reportFirstFrame(play);
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (play != currentPlay || play.silent) {
                    return;
                }
                if (play.remainingLoops != 0) {
                    if (play.remainingLoops > 0) {
                        play.remainingLoops--;
                    }
                    mp.seekTo(0);
                    mp.start();
                    return;
                }
                play.position = play.duration;
                finishPlay(play);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (play != currentPlay || play.silent) {
                    return true;
                }
                LogUtil.w(TAG, "media player error " + what + "/" + extra + " on " + play.path);
                play.setError("media player error", what, extra);
                startSilent(play);
                return true;
            }
        });
    }

    /**
     * Starts a prepared video once, with or without the surface.
     */
    private void startPrepared(Play play) {
        mainHandler.removeCallbacks(surfaceWaitRunnable);
        if (play != currentPlay || play.started || play.silent || paused) {
            return;
        }
        if (surface != null) {
            play.mediaPlayer.setSurface(surface);
        }
        reportReadyAndStart(play);
        play.mediaPlayer.start();
        scheduleProgress();
    }

    /**
     * Goes on without MediaPlayer from the play's position: the callbacks not given yet come
     * now, and the progress runs on a clock until the duration is reached.
     */
    private void startSilent(Play play) {
        if (play != currentPlay) {
            return;
        }
        if (play.mediaPlayer != null) {
            int position = safePosition(play.mediaPlayer);
            if (position > play.position) {
                play.position = position;
            }
        }
        releaseMediaPlayer(play);
        removeTextureView();
        if (play.duration <= 0) {
            play.duration = readDuration(play.path);
        }
        if (play.duration <= 0) {
            play.duration = SILENT_DURATION_MS;
        }
        play.silent = true;
        play.clockTime = SystemClock.uptimeMillis();
        LogUtil.i(TAG, "plays " + play.path + " without drawing, " + play.duration + " ms: " + play.errorMsg);
        if (paused) {
            return;
        }
        reportReadyAndStart(play);
        reportFirstFrame(play);
        scheduleProgress();
    }

    private void onProgressTick() {
        Play play = currentPlay;
        if (play == null || !play.started || play.finished || paused) {
            return;
        }
        if (play.silent) {
            long now = SystemClock.uptimeMillis();
            play.position += (int) (now - play.clockTime);
            play.clockTime = now;
            if (play.position >= play.duration) {
                if (play.remainingLoops != 0) {
                    if (play.remainingLoops > 0) {
                        play.remainingLoops--;
                    }
                    play.position = 0;
                } else {
                    play.position = play.duration;
                    finishPlay(play);
                    return;
                }
            }
        } else if (play.mediaPlayer != null) {
            play.position = safePosition(play.mediaPlayer);
        }
        reportFirstFrame(play);
        if (playerAction != null) {
            playerAction.onPlayProcess(play.position);
        }
        // The callback may have stopped or replaced the play.
        if (play == currentPlay && !play.finished) {
            scheduleProgress();
        }
    }

    /**
     * Last progress, end and monitor result; then the player and the picture are freed.
     */
    private void finishPlay(Play play) {
        play.finished = true;
        mainHandler.removeCallbacks(progressRunnable);
        mainHandler.removeCallbacks(surfaceWaitRunnable);
        releaseMediaPlayer(play);
        removeTextureView();
        if (play == currentPlay) {
            currentPlay = null;
        }
        boolean result = play.errorMsg == null;
        LogUtil.d(TAG, "finish: " + play.path + ", result " + result);
        if (playerAction != null && play.started) {
            playerAction.onPlayProcess(play.position);
        }
        if (playerAction != null) {
            playerAction.endAction();
        }
        if (monitor != null) {
            monitor.monitor(result, result ? "" : play.errorMsg, play.errorWhat, play.errorExtra,
                    play.path == null ? "" : play.path);
        }
    }

    /**
     * Stops the current play without callbacks.
     */
    private void stopPlay() {
        mainHandler.removeCallbacks(progressRunnable);
        mainHandler.removeCallbacks(surfaceWaitRunnable);
        Play play = currentPlay;
        currentPlay = null;
        if (play != null) {
            play.finished = true;
            releaseMediaPlayer(play);
        }
    }

    private void pausePlay() {
        if (paused) {
            return;
        }
        paused = true;
        mainHandler.removeCallbacks(progressRunnable);
        Play play = currentPlay;
        if (play == null || !play.started) {
            return;
        }
        if (play.silent) {
            long now = SystemClock.uptimeMillis();
            play.position += (int) (now - play.clockTime);
            play.clockTime = now;
        } else if (play.mediaPlayer != null) {
            try {
                play.mediaPlayer.pause();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "pause", e);
            }
        }
    }

    private void resumePlay() {
        if (!paused) {
            return;
        }
        paused = false;
        Play play = currentPlay;
        if (play == null || play.finished) {
            return;
        }
        if (play.silent) {
            play.clockTime = SystemClock.uptimeMillis();
            if (!play.started) {
                reportReadyAndStart(play);
                reportFirstFrame(play);
            }
            scheduleProgress();
        } else if (play.started) {
            try {
                play.mediaPlayer.start();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "resume", e);
            }
            scheduleProgress();
        } else if (play.prepared) {
            startPrepared(play);
        }
    }

    private void reportReadyAndStart(Play play) {
        if (play.started) {
            return;
        }
        play.started = true;
        if (playerAction != null) {
            playerAction.onPlayerReady();
        }
        if (playerAction != null) {
            playerAction.startAction(play.duration);
        }
    }

    private void reportFirstFrame(Play play) {
        if (play.firstFrameShown || !play.started) {
            return;
        }
        play.firstFrameShown = true;
        if (playerAction != null) {
            playerAction.onFirstFrameStart();
        }
    }

    private void scheduleProgress() {
        mainHandler.removeCallbacks(progressRunnable);
        mainHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL_MS);
    }

    private void releaseMediaPlayer(Play play) {
        MediaPlayer mediaPlayer = play.mediaPlayer;
        play.mediaPlayer = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "release media player", e);
            }
        }
    }

    private static int safePosition(MediaPlayer mediaPlayer) {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private static int readDuration(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.w(TAG, "release retriever", e);
            }
        }
    }

    /*********************************  drawing  ********************************************/

    private void addTextureView() {
        if (parentView == null) {
            return;
        }
        if (textureView == null) {
            textureView = new TextureView(context);
            textureView.setOpaque(false);
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
        ViewParent parent = textureView.getParent();
        if (parent == parentView) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(textureView);
        }
        parentView.addView(textureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeTextureView() {
        if (textureView == null) {
            return;
        }
        ViewParent parent = textureView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(textureView);
        }
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            surface = new Surface(surfaceTexture);
            applyTransform();
            Play play = currentPlay;
            if (play == null || play.mediaPlayer == null) {
                return;
            }
            if (play.started) {
                play.mediaPlayer.setSurface(surface);
            } else if (play.prepared) {
                startPrepared(play);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            applyTransform();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Play play = currentPlay;
            if (play != null && play.mediaPlayer != null) {
                try {
                    play.mediaPlayer.setSurface(null);
                } catch (IllegalStateException e) {
                    LogUtil.w(TAG, "clear surface", e);
                }
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Fits the video into the view by its scale type; a TextureView on its own stretches it.
     */
    private void applyTransform() {
        Play play = currentPlay;
        if (textureView == null || play == null || play.videoWidth <= 0 || play.videoHeight <= 0) {
            return;
        }
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        if (play.scaleType != ScaleType.ScaleToFill) {
            float fitScale = Math.min(viewWidth / play.videoWidth, viewHeight / play.videoHeight);
            float fillScale = Math.max(viewWidth / play.videoWidth, viewHeight / play.videoHeight);
            float scale = play.scaleType == ScaleType.ScaleAspectFill ? fillScale : fitScale;
            matrix.setScale(play.videoWidth * scale / viewWidth, play.videoHeight * scale / viewHeight,
                    viewWidth / 2f, viewHeight / 2f);
        }
        textureView.setTransform(matrix);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * One play of a data source.
     */
    private static final class Play {

        final String path;

        final ScaleType scaleType;

        /** Plays still to come after this one: -1 for ever. */
        int remainingLoops;

        MediaPlayer mediaPlayer;

        int videoWidth;

        int videoHeight;

        int duration;

        /** Last known position in milliseconds. */
        int position;

        /** When the silent clock last advanced {@link #position}. */
        long clockTime;

        boolean prepared;

        boolean started;

        boolean firstFrameShown;

        boolean silent;

        boolean finished;

        String errorMsg;

        int errorWhat;

        int errorExtra;

        Play(String path, ScaleType scaleType, int remainingLoops) {
            this.path = path;
            this.scaleType = scaleType;
            this.remainingLoops = remainingLoops;
        }

        void setError(String msg, int what, int extra) {
            errorMsg = msg;
            errorWhat = what;
            errorExtra = extra;
        }
    }
}
