/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), a native player SDK that can't be had here.
 * It plays through android.media.MediaPlayer and offers only what the app uses.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ijkplayer's player class over android.media.MediaPlayer. Options are accepted under ijkplayer's
 * names; two have an effect here: player "start-on-prepared" (default 1, start as soon as
 * prepared) and player "enable-accurate-seek" (1 seeks to the exact position, from Android 8).
 * MediaPlayer is only called in states where it does not throw. Callbacks arrive on the looper of
 * the thread that created the player, or on the main thread when that thread has none.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private static final String TAG = "IjkMediaPlayer";

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int IJK_LOG_UNKNOWN = 0;
    public static final int IJK_LOG_DEFAULT = 1;
    public static final int IJK_LOG_VERBOSE = 2;
    public static final int IJK_LOG_DEBUG = 3;
    public static final int IJK_LOG_INFO = 4;
    public static final int IJK_LOG_WARN = 5;
    public static final int IJK_LOG_ERROR = 6;
    public static final int IJK_LOG_FATAL = 7;
    public static final int IJK_LOG_SILENT = 8;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    private static volatile int sLogLevel = IJK_LOG_DEFAULT;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final Map<String, Object> mPlayerOptions = new HashMap<>();
    private int mState = STATE_IDLE;
    private boolean mLooping;
    private int mVideoWidth;
    private int mVideoHeight;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public IjkMediaPlayer() {
        bindMediaPlayerListeners();
    }

    /**
     * There are no native libraries to load; kept so callers can run their start-up unchanged.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        // The libLoader argument is ignored and nothing is loaded, unlike ijkplayer, which loads
        // its native libraries here, through the given loader when there is one.
        log(IJK_LOG_DEBUG, "loadLibrariesOnce: nothing to load, playing through MediaPlayer");
    }

    /**
     * Sets how much this player logs, one of the IJK_LOG_ levels.
     */
    public static void native_setLogLevel(int level) {
        // In ijkplayer this sets the native player's log level; here it only filters the lines
        // this class itself writes to logcat through log.
        sLogLevel = level;
    }

    private static void log(int level, String msg) {
        if (sLogLevel == IJK_LOG_SILENT || (sLogLevel > IJK_LOG_DEFAULT && level < sLogLevel)) {
            return;
        }
        if (level >= IJK_LOG_ERROR) {
            Log.e(TAG, msg);
        } else if (level == IJK_LOG_WARN) {
            Log.w(TAG, msg);
        } else if (level == IJK_LOG_INFO) {
            Log.i(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    private void bindMediaPlayerListeners() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mState != STATE_PREPARING) {
                    return;
                }
                mState = STATE_PREPARED;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                if (getPlayerOption("start-on-prepared", 1) != 0) {
                    start();
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mState == STATE_ERROR || mState == STATE_END) {
                    return;
                }
                mState = STATE_COMPLETED;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log(IJK_LOG_ERROR, "error what=" + what + " extra=" + extra);
                mState = STATE_ERROR;
                if (mOnErrorListener != null) {
                    // The listener's return value is dropped and onCompletion never follows an
                    // error, unlike ijkplayer, which calls the completion listener when the error
                    // listener returns false.
                    mOnErrorListener.onError(IjkMediaPlayer.this, what, extra);
                }
                // Handled, so MediaPlayer does not go on to call onCompletion.
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                log(IJK_LOG_DEBUG, "info what=" + what + " extra=" + extra);
                return mOnInfoListener != null && mOnInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                if (mOnVideoSizeChangedListener != null) {
                    // The sample aspect ratio is always reported as 1:1 here, whereas ijkplayer
                    // passes the stream's own values in these two arguments.
                    mOnVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
    }

    public void setOption(int category, String name, long value) {
        log(IJK_LOG_DEBUG, "setOption " + category + " " + name + "=" + value);
        // Options of the format, codec and sws categories are only logged and then dropped, unlike
        // ijkplayer, which hands every category to its native player; a later option with the same
        // name replaces the earlier value.
        if (category == OPT_CATEGORY_PLAYER) {
            mPlayerOptions.put(name, value);
        }
    }

    public void setOption(int category, String name, String value) {
        log(IJK_LOG_DEBUG, "setOption " + category + " " + name + "=" + value);
        if (category == OPT_CATEGORY_PLAYER) {
            mPlayerOptions.put(name, value);
        }
    }

    private long getPlayerOption(String name, long defaultValue) {
        Object value = mPlayerOptions.get(name);
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * A file, content, android.resource or http(s) address; a Uri without scheme is a file path.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        checkIdle();
        if (uri.getScheme() == null) {
            mMediaPlayer.setDataSource(uri.toString());
        } else {
            mMediaPlayer.setDataSource(context, uri, headers);
        }
        mState = STATE_INITIALIZED;
    }

    /**
     * Plays part of a file, for example an asset; the descriptor may be closed once this returns.
     */
    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        checkIdle();
        mMediaPlayer.setDataSource(fd, offset, length);
        mState = STATE_INITIALIZED;
    }

    private void checkIdle() {
        if (mState != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mState == STATE_END) {
            return;
        }
        try {
            mMediaPlayer.setSurface(surface);
        } catch (IllegalStateException | IllegalArgumentException e) {
            log(IJK_LOG_WARN, "setSurface failed: " + e);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mState != STATE_INITIALIZED && mState != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mMediaPlayer.setLooping(mLooping);
        mState = STATE_PREPARING;
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            mState = STATE_STARTED;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mState == STATE_STARTED) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (isInPlaybackState() || mState == STATE_PREPARING) {
            mMediaPlayer.stop();
            mState = STATE_STOPPED;
        }
    }

    @Override
    public void release() {
        if (mState == STATE_END) {
            return;
        }
        mState = STATE_END;
        mMediaPlayer.release();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (!isInPlaybackState()) {
            return;
        }
        // Accurate seeking here needs Android 8 and a value of exactly 1, stored as a long or a
        // parsable string; below Android 8 the option is ignored and MediaPlayer's default seek is
        // used, while ijkplayer seeks accurately on any Android version.
        if (Build.VERSION.SDK_INT >= 26 && getPlayerOption("enable-accurate-seek", 0) == 1) {
            mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        } else {
            mMediaPlayer.seekTo((int) msec);
        }
    }

    private boolean isInPlaybackState() {
        return mState == STATE_PREPARED || mState == STATE_STARTED
                || mState == STATE_PAUSED || mState == STATE_COMPLETED;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? Math.max(mMediaPlayer.getDuration(), 0) : 0;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_STARTED && mMediaPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * MediaPlayer reports no sample aspect ratio; pixels are taken as square.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mState != STATE_ERROR && mState != STATE_END) {
            mMediaPlayer.setLooping(looping);
        }
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mState != STATE_ERROR && mState != STATE_END) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * MediaPlayer does not report its download speed, so this is always 0.
     */
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
