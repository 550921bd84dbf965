/*
 * Stand-in for the PLDroid player SDK (com.pili.pldroid.player), a native player SDK that can't be had
 * here. It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Media player over android.media.MediaPlayer that keeps its own {@link PlayerState} and never
 * calls MediaPlayer in a state where MediaPlayer would throw. Callbacks arrive on the main thread.
 * start() may be called while preparing: playback then begins once prepared.
 */
public class PLMediaPlayer {

    private static final String TAG = "PLMediaPlayer";

    /** Period of the {@link PLOnInfoListener#MEDIA_INFO_VIDEO_BITRATE} heartbeat. */
    private static final long HEARTBEAT_INTERVAL_MS = 1000;

    private final Context mContext;
    private final AVOptions mOptions;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mMediaPlayer;

    private PlayerState mState = PlayerState.IDLE;
    private boolean mDataSourceSet;
    private boolean mStartWhenPrepared;
    private boolean mLooping;
    private int mVideoWidth;
    private int mVideoHeight;
    private long mPrepareStartTime;

    private PLOnPreparedListener mOnPreparedListener;
    private PLOnInfoListener mOnInfoListener;
    private PLOnErrorListener mOnErrorListener;
    private PLOnCompletionListener mOnCompletionListener;
    private PLOnBufferingUpdateListener mOnBufferingUpdateListener;
    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private PLOnSeekCompleteListener mOnSeekCompleteListener;

    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            if (mState != PlayerState.PLAYING && mState != PlayerState.BUFFERING) {
                return;
            }
            if (mOnInfoListener != null) {
                // Always reports a bitrate of 0 in extra, unlike the PLDroid SDK, which passes the
                // measured video bitrate there.
                mOnInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_BITRATE, 0, null);
            }
            mMainHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
        }
    };

    public PLMediaPlayer(Context context) {
        this(context, null);
    }

    public PLMediaPlayer(Context context, AVOptions options) {
        mContext = context.getApplicationContext();
        mOptions = options != null ? options : new AVOptions();
        mMediaPlayer = new MediaPlayer();
        bindMediaPlayerListeners();
    }

    private void bindMediaPlayerListeners() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mState != PlayerState.PREPARING) {
                    return;
                }
                setState(PlayerState.PREPARED);
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - mPrepareStartTime));
                }
                // The listener may have paused, stopped or released the player.
                if (mStartWhenPrepared && mState == PlayerState.PREPARED) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mState == PlayerState.ERROR || mState == PlayerState.DESTROYED) {
                    return;
                }
                setState(PlayerState.COMPLETED);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "MediaPlayer error what=" + what + " extra=" + extra);
                setState(PlayerState.ERROR);
                mStartWhenPrepared = false;
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(toErrorCode(what, extra), "what=" + what + ",extra=" + extra);
                }
                // Handled, so MediaPlayer does not go on to call onCompletion.
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mState == PlayerState.PLAYING) {
                    setState(PlayerState.BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mState == PlayerState.BUFFERING) {
                    setState(PlayerState.PLAYING);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(what, extra, null);
                }
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    private static int toErrorCode(int what, int extra) {
        if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            return PLOnErrorListener.ERROR_CODE_IO_ERROR;
        }
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            return PLOnErrorListener.ERROR_CODE_OPEN_FAILED;
        }
        return PLOnErrorListener.MEDIA_ERROR_UNKNOWN;
    }

    private void setState(PlayerState state) {
        mState = state;
        mMainHandler.removeCallbacks(mHeartbeat);
        if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
            mMainHandler.postDelayed(mHeartbeat, HEARTBEAT_INTERVAL_MS);
        }
    }

    /**
     * A local path, a file:// or content:// address, or an http(s) address.
     */
    public void setDataSource(String path) throws IOException {
        setDataSource(path, null);
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        checkIdle();
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            mMediaPlayer.setDataSource(path);
        } else {
            mMediaPlayer.setDataSource(mContext, uri, headers);
        }
        mDataSourceSet = true;
    }

    /**
     * Plays part of a file, for example an asset opened with AssetManager.openFd. The descriptor may
     * be closed once this returns.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        checkIdle();
        mMediaPlayer.setDataSource(fd, offset, length);
        mDataSourceSet = true;
    }

    private void checkIdle() {
        if (mState != PlayerState.IDLE || mDataSourceSet) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
    }

    /**
     * Sets or clears (null) the surface the video is drawn on; allowed at any time before release.
     */
    public void setSurface(Surface surface) {
        if (mState == PlayerState.DESTROYED) {
            return;
        }
        try {
            mMediaPlayer.setSurface(surface);
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "setSurface failed", e);
        }
    }

    public void prepareAsync() {
        if (mState != PlayerState.IDLE || !mDataSourceSet) {
            Log.w(TAG, "prepareAsync ignored in state " + mState);
            return;
        }
        mPrepareStartTime = SystemClock.elapsedRealtime();
        setState(PlayerState.PREPARING);
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Log.w(TAG, "prepareAsync failed", e);
            setState(PlayerState.ERROR);
            postError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED, e.toString());
        }
    }

    private void postError(final int code, final Object extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == PlayerState.ERROR && mOnErrorListener != null) {
                    mOnErrorListener.onError(code, extra);
                }
            }
        });
    }

    public void start() {
        switch (mState) {
            case PREPARING:
                mStartWhenPrepared = true;
                break;
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                mStartWhenPrepared = false;
                mMediaPlayer.start();
                setState(PlayerState.PLAYING);
                break;
            default:
                Log.d(TAG, "start ignored in state " + mState);
                break;
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mState == PlayerState.PLAYING || mState == PlayerState.BUFFERING) {
            mMediaPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    /**
     * Stops playback; the player must be released afterwards, it cannot be prepared again.
     */
    public void stop() {
        mStartWhenPrepared = false;
        if (isInPlaybackState() || mState == PlayerState.PREPARING) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop failed", e);
            }
        }
        if (mState != PlayerState.DESTROYED) {
            setState(PlayerState.IDLE);
        }
    }

    public void release() {
        if (mState == PlayerState.DESTROYED) {
            return;
        }
        setState(PlayerState.DESTROYED);
        mMainHandler.removeCallbacksAndMessages(null);
        mMediaPlayer.release();
    }

    public void seekTo(long msec) {
        if (!isInPlaybackState()) {
            return;
        }
        // Below API 26 the accurate-seek option is ignored, and the seek lands where MediaPlayer's
        // plain seekTo puts it (usually a key frame), unlike the PLDroid SDK, which does not rely
        // on MediaPlayer to seek.
        if (Build.VERSION.SDK_INT >= 26 && mOptions.getInteger(AVOptions.KEY_ACCURATE_SEEK) == 1) {
            mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        } else {
            mMediaPlayer.seekTo((int) msec);
        }
    }

    /**
     * Prepared, playing, buffering, paused or completed: the states where MediaPlayer can report
     * position and duration and can seek.
     */
    private boolean isInPlaybackState() {
        return mState == PlayerState.PREPARED || mState == PlayerState.PLAYING
                || mState == PlayerState.BUFFERING || mState == PlayerState.PAUSED
                || mState == PlayerState.COMPLETED;
    }

    /**
     * @return the position in milliseconds, 0 before prepared or after an error
     */
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * @return the duration in milliseconds, 0 when unknown (before prepared, or a live stream)
     */
    public long getDuration() {
        if (!isInPlaybackState()) {
            return 0;
        }
        return Math.max(mMediaPlayer.getDuration(), 0);
    }

    public boolean isPlaying() {
        return (mState == PlayerState.PLAYING || mState == PlayerState.BUFFERING) && mMediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mState != PlayerState.DESTROYED && mState != PlayerState.ERROR) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mState != PlayerState.DESTROYED && mState != PlayerState.ERROR) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public PlayerState getPlayerState() {
        return mState;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
