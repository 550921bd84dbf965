/*
 * Plays an audio file through one of two paths: Android's MediaPlayer, or an AudioTrackPlayer used
 * for files whose first six bytes are "!Opus." and for every file once the instance was built with
 * an AudioParam. The flags isPlayOpus and isPlayPcm, set by play() and the PCM constructors,
 * choose which player pause, stop, isPlaying, volume and release act on. MediaPlayer playback is
 * prepared asynchronously; audio focus is requested when preparation finishes or on resume, and
 * given up on completion, pause, stop or focus loss. Callbacks go to an OnPlayListenerProxy built
 * with a main-looper Handler, and only when a constructor received a listener.
 */
package com.brirevan.audio.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.audio.util.OnPlayListenerProxy;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private Context mContext;
    private MediaPlayer            player;
    private AudioManager           audioManager;
    /**
     * Set by pause() and cleared by stop(), resume() and the MediaPlayer branch of play();
     * resume() does anything only while it is true.
     */
    private boolean                isPause;
    private PreparedListener       mPreparedListener;
    private CompleteListener       mCompleteListener;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    /**
     * Rewritten by every play() call from the file header, so it always describes the most
     * recently played file.
     */
    private volatile boolean       isPlayOpus       = false;
    /**
     * Set only by the AudioParam constructors and never cleared, so such an instance sends every
     * file to audioTrackPlayer whatever its header.
     */
    private volatile boolean       isPlayPcm        = false;
    private AudioTrackPlayer       audioTrackPlayer;
    /**
     * Stays null unless a listener was passed to a constructor, which is why every callback site
     * checks it first.
     */
    private OnPlayListenerProxy    mPlayListener;

    /**
     * Static, so each new instance replaces it with a fresh main-looper Handler before wrapping
     * its listener.
     */
    public static Handler mHandler;

    /**
     * Caller-side callbacks; the constructors wrap the given object in OnPlayListenerProxy with
     * mHandler instead of calling it directly.
     */
    public interface OnPlayListener {
        /**
         *  音频播放焦点监听
         *  @see android.media.AudioManager.OnAudioFocusChangeListener
         *
         * @param focusChange 焦点变化
         */
        void onAudioFocusChange(int focusChange);

        /**
         *  音频开始播放回调
         * @param audioManager 事件还会携带 AudioManager
         */
        void onStartPlay(AudioManager audioManager);

        /**
         *  音频暂停回调
         */
        void onPausePlay();

        /**
         *  音频恢复播放回调
         */
        void onResumePlay();

        /**
         *  音频强制停止回调
         *  @param audioManager 同上
         */
        void onStopPlay(AudioManager audioManager);

        /**
         *  音频播放完成
         *  @param audioManager 同上
         */
        void onCompletePlay(AudioManager audioManager);

        /**
         *  音频播放准备完成
         */
        void onPrepared();

        /**
         *  音频回收
         */
        void onPlayerRelease();

        /**
         *  音频播放异常
         *  @param errorMsg 异常描述
         */
        void onPlayError(String errorMsg);
    }

    /**
     * Builds both players up front: a MediaPlayer on the music stream and an AudioTrackPlayer
     * sharing the same AudioManager and focus listener. This constructor leaves mPlayListener
     * null; the other constructors call it first and then assign the listener.
     */
    public AudioPlayer(Context context) {
        mContext = context.getApplicationContext();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        focusChangeListener = new FocusChangeListener();

        mPreparedListener = new PreparedListener();
        mCompleteListener = new CompleteListener();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        //用于播放opus播放pcm
        audioTrackPlayer = new AudioTrackPlayer(audioManager, focusChangeListener);
        // The forwarding listener reads mPlayListener each time an event fires, so a listener
        // assigned after this constructor returns still receives start, complete and error events.
        audioTrackPlayer.setOnPlayListener(new AudioTrackPlayer.OnPlayListener() {
            @Override
            public void onStart(AudioManager audioManager) {
                if (mPlayListener != null) {
                    mPlayListener.onStartPlay(audioManager);
                }
            }

            @Override
            public void onComplete(AudioManager audioManager) {
                if (mPlayListener != null) {
                    mPlayListener.onCompletePlay(audioManager);
                }
            }

            @Override
            public void onPlayError(String errorMsg){
                if (mPlayListener != null) {
                    mPlayListener.onPlayError(errorMsg);
                }
            }
        });
    }

    /**
     * 播放音频
     * 如果路径对应的文件不存在 那么就不会播放
     *
     * @param path 音频路径
     */
    public void play(String path) {
        // A null or empty path, or a path naming no existing file, reports an error and returns
        // before any player state or flag changes.
        if (TextUtils.isEmpty(path)) {
            if (mPlayListener != null) {
                mPlayListener.onPlayError("file path is empty!");
            }
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            if (mPlayListener != null) {
                mPlayListener.onPlayError("file is not exists!");
            }
            return;
        }
        //是否是Opus文件
        boolean isOpus = isOpusFile(file);
        // Outside PCM mode, when the format differs from the previous call the old player is
        // halted first; for example an Opus file followed by a non-Opus one pauses and flushes
        // audioTrackPlayer before MediaPlayer loads the new file.
        if (!isPlayPcm && isOpus != isPlayOpus) {
            if (isPlayOpus) {
                audioTrackPlayer.pauseAndFlush();
            } else if (player.isPlaying()) {
                player.stop();
            }
        }
        isPlayOpus = isOpus;

        // In PCM mode this branch is taken even for a non-Opus header, because isPlayPcm alone
        // selects audioTrackPlayer.
        if (isPlayOpus || isPlayPcm) {
            audioTrackPlayer.play(path);
        } else {
            FileInputStream fis = null;
            try {
                //先释放上一次可能残留的音频焦点
                audioManager.abandonAudioFocus(focusChangeListener);
                // reset() returns the MediaPlayer to its idle state, which setDataSource requires
                // after any earlier playback or stop.
                isPause = false;
                player.reset();
                fis = new FileInputStream(file);
                // The file is handed over as a descriptor, and the stream is closed in the finally
                // block once setup has been issued.
                player.setDataSource(fis.getFD());
                // prepareAsync returns at once; playback actually starts later in
                // PreparedListener.onPrepared.
                player.prepareAsync();
                player.setOnPreparedListener(mPreparedListener);
                player.setOnCompletionListener(mCompleteListener);
            } catch (Exception e) {
                if (mPlayListener != null) {
                    mPlayListener.onPlayError(e.getMessage());
                }
                audioManager.abandonAudioFocus(focusChangeListener);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogUtil.e(TAG, e);
                        if (mPlayListener != null) {
                            mPlayListener.onPlayError("close file stream failure:" + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断文件是否是opus格式（文件头为 "!Opus."）
     *
     * @return 播放的文件是否是opus
     */
    private boolean isOpusFile(File file) {
        // Reads at most six bytes: a shorter file (for example a 4-byte one), any other header, or
        // any open or read error gives false; only an exact "!Opus." prefix returns true.
        FileInputStream fis = null;
        byte[] contentHeader = new byte[6];
        boolean isOpus = true;
        try {
            fis = new FileInputStream(file);
            int readByteCount = fis.read(contentHeader);
            if (readByteCount != 6) {
                isOpus = false;
            } else {
                // 判断是不是Opus格式的
                if (contentHeader[0] == '!'
                        && contentHeader[1] == 'O'
                        && contentHeader[2] == 'p'
                        && contentHeader[3] == 'u'
                        && contentHeader[4] == 's'
                        && contentHeader[5] == '.') {
                    LogUtil.d(TAG, "play opus");
                } else {
                    isOpus = false;
                }
                LogUtil.d(TAG, new String(contentHeader));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isOpus = false;
        } catch (IOException e) {
            e.printStackTrace();
            isOpus = false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        return isOpus;
    }

    /**
     * On prepare the order is onPrepared, then onStartPlay, then a transient focus request on the
     * music stream, then start.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mPlayListener != null) {
                mPlayListener.onPrepared();
            }
            if (mPlayListener != null) {
                mPlayListener.onStartPlay(audioManager);
            }
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mp.start();
        }
    }

    /**
     * The position always comes from the MediaPlayer.
     */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Gives up focus before telling the listener, so the listener sees playback already finished
     * with focus released.
     */
    class CompleteListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            audioManager.abandonAudioFocus(focusChangeListener);
            if (mPlayListener != null) {
                mPlayListener.onCompletePlay(audioManager);
            }
        }
    }

    /**
     * Shared by both playback paths and by the AudioTrackPlayer; every focus change is forwarded
     * first, then any loss, including a duckable one, stops what is playing.
     */
    class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mPlayListener != null) {
                mPlayListener.onAudioFocusChange(focusChange);
            }
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying()) {
                        // stop() notifies onStopPlay and abandons focus in its own finally block
                        // before the abandon call below runs.
                        stop();
                    }
                    audioManager.abandonAudioFocus(focusChangeListener);
                    break;
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Pauses whichever path is active, then sets isPause and notifies even when nothing was
        // playing; focus is given up in every case through finally.
        try {
            if (isPlayOpus || isPlayPcm) {
                if (audioTrackPlayer.isPlaying()) {
                    audioTrackPlayer.pause();
                }
            } else {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
            isPause = true;
            if (mPlayListener != null) {
                mPlayListener.onPausePlay();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (mPlayListener != null) {
                mPlayListener.onPlayError("pause play error:" + e.getMessage());
            }
        } finally {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * 重置播放
     */
    public void resume() {
        try {
            // Without a prior pause() this does nothing; otherwise it requests transient focus
            // again and restarts through player.start().
            if (isPause) {
                isPause = false;
                audioManager.requestAudioFocus(focusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                player.start();
                if (mPlayListener != null) {
                    mPlayListener.onResumePlay();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (mPlayListener != null) {
                mPlayListener.onPlayError("resume play error:" + e.getMessage());
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // The listener hears onStopPlay before the player is halted; the MediaPlayer can be played
        // again because play() calls reset() before loading the next file.
        try {
            isPause = false;
            if (mPlayListener != null) {
                mPlayListener.onStopPlay(audioManager);
            }
            if (isPlayOpus || isPlayPcm) {
                audioTrackPlayer.pauseAndFlush();
            } else {
                player.stop();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            if (mPlayListener != null) {
                mPlayListener.onPlayError("stop play error:" + e);
            }
        } finally {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * 设置调节音量
     * 当音量超过最大值的时候取最大值
     * @param volume 数字要和音量匹配
     */
    public void setAudioVolume(int volume) {
        if (audioManager == null) {
            return;
        }
        // Clamps to the music stream's maximum: 20 with a maximum of 15 sets 15, while 8 sets 8.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = volume > maxVolume ? maxVolume : volume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     *  获取音频音量
     * @return 音频音量
     */
    public int getAudioVolume() {
        if (audioManager == null) {
            return 0;
        }

        // Falls back to 0 when no AudioManager was obtained.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** 0到1.0*/
    public void setMediaVolume(float volume) {
        // On the track path, if audioTrackPlayer.setVolume reports failure the factor scales the
        // current stream volume instead: 0.5 with a stream volume of 10 sets 5, with the int cast
        // truncating toward zero; the MediaPlayer path sets both channels to the factor.
        if (isPlayOpus || isPlayPcm) {
            if(!audioTrackPlayer.setVolume(volume)){
                LogUtil.w(TAG, "setMediaVolume fail use audioManager change volume");
                setAudioVolume((int)(volume * getAudioVolume()));
            }
        } else {
            player.setVolume(volume, volume);
        }
    }

    /**
     *  获取音频是否正在播放
     * @return true->正在播放 false->不在播放
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        // Any exception from the active player is logged and reported as not playing.
        try {
            if(isPlayOpus || isPlayPcm){
                isPlaying = audioTrackPlayer.isPlaying();
            }else{
                isPlaying = player.isPlaying();
            }
        }catch (Exception e){
            LogUtil.e(TAG, e);
        }
        return isPlaying;
    }

    /**
     * 是否暂停播放
     *
     * @return true为暂停播放，false反之。
     */
    public boolean isPause() {
        return isPause;
    }

    /**
     *  获取音频时长
     * @return 音频时长
     */
    public int getDuration() {
        // Only Opus mode asks audioTrackPlayer; every other case returns the MediaPlayer's
        // duration.
        if(isPlayOpus){
            return audioTrackPlayer.getDuration();
        }
        return player.getDuration();
    }

    /**
     *  音频定位播放
     * @param secondsTime 音频定位
     */
    public void seekTo(int secondsTime) {
        if(!isPlayOpus){
            // The value goes unchanged to MediaPlayer.seekTo, which takes milliseconds.
            player.seekTo(secondsTime);
        }else{
            LogUtil.d(TAG, "seekTo: audioTrackPlayer not support");
        }
    }

    /**
     *  倍速播放
     * @param speed 倍速
     */
    public void setSpeed(float speed) {
        // PlaybackParams needs API 23 (M), so on older versions a speed change does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (isPlayOpus) {
            audioTrackPlayer.setSpeed(speed);
        } else {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    /**
     *  当 AudioPlayer 不在使用时 记得释放掉
     */
    public void release() {
        // A released MediaPlayer cannot be used again, so this instance should not be played after
        // release(); errors are logged and reported rather than thrown.
        try {
            // The track player is released only when it was the active path; the MediaPlayer is always released.
            if (isPlayOpus || isPlayPcm) {
                audioTrackPlayer.release();
            } else {
                if (player.isPlaying()) {
                    player.stop();
                }
            }
            player.release();
            if (mPlayListener != null) {
                mPlayListener.onPlayerRelease();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            if (mPlayListener != null) {
                mPlayListener.onPlayError("release player error:" + e.getMessage());
            }
        }
    }

    public AudioPlayer(Context context, OnPlayListener playListener){
        // Builds both players first, then wraps the listener with the main-looper handler; a null
        // listener leaves callbacks off.
        this(context);
        if (playListener != null) {
            mPlayListener = new OnPlayListenerProxy(playListener, mHandler);
        }
    }
    // flag 交由 AudioTrackPlayer.setAudioFlag 使用
    public AudioPlayer(Context context, OnPlayListener playListener, int flag){
        this(context);
        if (playListener != null) {
            mPlayListener = new OnPlayListenerProxy(playListener, mHandler);
        }
        // Applied after the listener is set; only the AudioTrackPlayer path uses it.
        audioTrackPlayer.setAudioFlag(flag);
    }
    /**
     * 以 PCM 方式播放，使用指定的音频格式描述
     * @param audioParam 音频格式描述
     * @param playListener 音频播放监听
     */
    public AudioPlayer(Context context, AudioParam audioParam, OnPlayListener playListener){
        // Chains through the AudioParam constructor, so PCM mode and the format are set before the
        // listener is wrapped.
        this(context, audioParam);
        if (playListener != null) {
            mPlayListener = new OnPlayListenerProxy(playListener, mHandler);
        }
    }

    /**
     * 以 PCM 方式播放，使用指定的音频格式描述
     * @param audioParam 音频格式描述
     */
    public AudioPlayer(Context context, AudioParam audioParam){
        this(context);
        // PCM mode is fixed for this instance's lifetime, and the format description goes to
        // audioTrackPlayer, which then plays every path given to play().
        isPlayPcm = true;
        audioTrackPlayer.setAudioParam(audioParam);
    }
}
