/*
 * Forwards each AudioPlayer.OnPlayListener callback to a wrapped listener on one handler's thread.
 * Every callback wraps its call in a Runnable and hands it to dispatch. dispatch runs it inline
 * when the caller is already on the handler's looper and posts it otherwise, so posted callbacks
 * run in the order they were posted. A null listener turns every callback into a no-op.
 */
package com.brirevan.audio.util;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.log.LogUtil;

/**
 * Wraps an {@link AudioPlayer.OnPlayListener} so every callback reaches it on the handler's thread
 * (the main thread for {@link AudioPlayer}): a callback made on that thread is delivered at once,
 * one made on any other thread (the AudioTrack playing thread, for instance) is posted.
 */
public class OnPlayListenerProxy implements AudioPlayer.OnPlayListener {
    private static final String TAG = "OnPlayListenerProxy";

    /**
     * May be null; in that case dispatch drops every callback.
     */
    private final AudioPlayer.OnPlayListener mListener;
    /**
     * Fixed at construction; every callback is measured against this handler's looper.
     */
    private final Handler mHandler;

    public OnPlayListenerProxy(AudioPlayer.OnPlayListener listener, Handler handler) {
        mListener = listener;
        // Without a handler the main looper is used, so callbacks land on the main thread.
        mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    private void dispatch(Runnable runnable) {
        if (mListener == null) {
            return;
        }
        // Running inline on the handler's own thread keeps the call synchronous for a caller
        // already there, with no trip through the queue.
        if (Looper.myLooper() == mHandler.getLooper()) {
            runnable.run();
        } else if (!mHandler.post(runnable)) {
            LogUtil.w(TAG, "dispatch fail, handler looper is quitting");
        }
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // The parameter is final so the anonymous Runnable can capture it; a posted run sees the
        // value from the time of the call.
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onAudioFocusChange(focusChange);
            }
        });
    }

    @Override
    public void onStartPlay(final AudioManager audioManager) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onStartPlay(audioManager);
            }
        });
    }

    @Override
    public void onPausePlay() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onPausePlay();
            }
        });
    }

    @Override
    public void onResumePlay() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onResumePlay();
            }
        });
    }

    @Override
    public void onStopPlay(final AudioManager audioManager) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onStopPlay(audioManager);
            }
        });
    }

    @Override
    public void onCompletePlay(final AudioManager audioManager) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onCompletePlay(audioManager);
            }
        });
    }

    @Override
    public void onPrepared() {
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onPrepared();
            }
        });
    }

    @Override
    public void onPlayerRelease() {
        // A posted release callback may still run after the player has moved on, because it waits
        // in the handler's queue.
        dispatch(new Runnable() {
            @Override
            public void run() {
                mListener.onPlayerRelease();
            }
        });
    }

    @Override
    public void onPlayError(final String errorMsg) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                // errorMsg is passed through exactly as given, null included.
                mListener.onPlayError(errorMsg);
            }
        });
    }
}
