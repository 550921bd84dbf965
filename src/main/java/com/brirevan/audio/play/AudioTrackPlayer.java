/*
 * Plays an audio file on a worker thread by streaming bytes into an AudioTrack in stream mode.
 * play() hands the path to a single-thread executor. When an AudioParam has been set, the file's
 * bytes are written as-is in that format. Otherwise the file is parsed as length-prefixed Opus
 * packets and decoded to 16-bit mono PCM. pause, stop and pauseAndFlush clear the shared volatile
 * isPlaying flag, which ends the worker's read loop. Each playback builds a new track, holds audio
 * focus while it plays, releases the track when done and reports to the listener from the worker
 * thread.
 */
package com.brirevan.audio.play;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.brirevan.audio.util.OpusDecoder;
import com.brirevan.audio.util.OpusUtil;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioTrackPlayer {
    private final static String TAG = "AudioTrackPlayer";
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private AudioTrack mAudioTrack = null;
    private ExecutorService mExecutorService = null;
    /**
     * Written by caller threads and read by the worker loop on each pass; clearing it is how
     * playback is ended.
     */
    private volatile boolean isPlaying;
    private AudioParam audioParam;
    private OnPlayListener onPlayListener;
    /**
     * Integer.MIN_VALUE means no flag was set, which makes the Opus path use the stream-type
     * constructor.
     */
    private int mAudioFlag = Integer.MIN_VALUE;
    /**
     * Path of the most recent playback, kept after it ends so getDuration can still report on it.
     */
    private volatile String playingPath;
    /**
     * Set by whichever createAudioTrack ran last; the raw path also sizes its read buffer from it.
     */
    private int minBufferSize;

    public AudioTrackPlayer(AudioManager audioManager
            , AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        this.audioManager = audioManager;
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setAudioParam(AudioParam audioParam) {
        this.audioParam = audioParam;
    }

    public void setAudioFlag(int audioFlag) {
        mAudioFlag = audioFlag;
    }

    /**
     * Builds the track from the caller's format and releases any previous track first. The buffer
     * is at least 2048 bytes even when the platform minimum is smaller.
     */
    private void createAudioTrack(AudioParam audioParam) {
        releaseAudioTrack();
        minBufferSize = AudioTrack.getMinBufferSize(
                audioParam.sampleRateInHz,
                audioParam.channelConfig,
                audioParam.audioFormat);
        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                audioParam.sampleRateInHz,
                audioParam.channelConfig,
                audioParam.audioFormat,
                Math.max(minBufferSize, 2048),
                AudioTrack.MODE_STREAM);
        printBufferSizeAndTrackState();

    }

    /**
     * Default for the Opus path, fixed to mono 16-bit, the layout the decoder output is sized for.
     */
    private void createAudioTrack(int sampleRateInHz) {
        releaseAudioTrack();
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        minBufferSize = AudioTrack.getMinBufferSize(
                sampleRateInHz,
                channelConfig,
                audioFormat);
        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRateInHz,
                channelConfig,
                audioFormat,
                Math.max(minBufferSize, 2048),
                AudioTrack.MODE_STREAM);
        printBufferSizeAndTrackState();

    }

    /**
     * Same format as the mono variant, but built through AudioAttributes so the given flags apply,
     * with a freshly generated session id. Only called on API 21 and up.
     */
    private void createAudioTrack(int sampleRateInHz, int mAudioFlag) {
        releaseAudioTrack();
        int channelMask = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        minBufferSize = AudioTrack.getMinBufferSize(
                sampleRateInHz,
                channelMask,
                audioFormat);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setFlags(mAudioFlag)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        AudioFormat audioFormatEntity = new AudioFormat.Builder()
                .setSampleRate(sampleRateInHz)
                .setChannelMask(channelMask)
                .setEncoding(audioFormat)
                .build();
        mAudioTrack = new AudioTrack(
                audioAttributes,
                audioFormatEntity,
                Math.max(minBufferSize, 2048),
                AudioTrack.MODE_STREAM,
                audioManager.generateAudioSessionId());
        printBufferSizeAndTrackState();
    }


    /**
     * A failed construction is only logged, not thrown; a later play() on that track throws
     * IllegalStateException, which the callers' catch blocks handle.
     */
    private void printBufferSizeAndTrackState() {
        LogUtil.d(TAG, minBufferSize + " is the min buffer size , 2048 is the read buffer size");

        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            LogUtil.d(TAG, "createAudioTrack successfully");
        } else {
            LogUtil.w(TAG, "createAudioTrack failed,state:" + mAudioTrack.getState());
        }
    }

    private void releaseAudioTrack() {
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
    }

    /**
     * Raw path: every byte of the file from offset 0 is written into a track built from
     * audioParam, so the file must already hold sample data in that format.
     */
    synchronized private void realPlay(String path, AudioParam audioParam) {

        playingPath = path;
        FileInputStream inputStream = null;
        try {
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            createAudioTrack(audioParam);

            isPlaying = true;
            if (mAudioTrack != null) {
                mAudioTrack.play();
                final File wavFile = new File(path);
                final byte[] buffer = new byte[minBufferSize];
                int mPosition = 0;
                // Whole file length in bytes; the loop ends once this many bytes have been
                // written.
                int mFrames = (int) wavFile.length();
                try {
                    inputStream = new FileInputStream(wavFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // stops reading when a read fails
                int readSize = 0;
                // Also ends when pause, stop or a new play() clears isPlaying, or when the worker
                // thread is interrupted.
                while (mPosition < mFrames && isPlaying && !Thread.currentThread().isInterrupted()) {
                    try {
                        readSize = inputStream.read(buffer, 0, minBufferSize);
                    } catch (IOException e) {
                        e.printStackTrace();
                        readSize = -1;
                    }
                    if (readSize == -1) {
                        break;
                    }
                    // In stream mode write blocks until the bytes are queued, which paces the loop
                    // to playback speed.
                    mAudioTrack.write(buffer, 0, readSize);
                    mPosition += readSize;
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // onComplete fires whether the loop reached the end of the file or was stopped
                // early.
                if (onPlayListener != null) {
                    onPlayListener.onComplete(audioManager);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onPlayListener != null) {
                onPlayListener.onPlayError(e.toString());
            }
        } finally {
            LogUtil.d(TAG, "finish play opus");
            // Focus is given back and the track released on every exit, including after an
            // exception.
            audioManager.abandonAudioFocus(focusChangeListener);
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }

        }


    }

    /**
     * Opus path: header bytes 7 and 8 hold the sample rate. After the 9-byte header, the body is a
     * run of packets, each prefixed by a one-byte length (0 to 255), decoded one 20 ms frame at a
     * time.
     */
    synchronized private void realPlay(String path) {
        byte[] outPcmBuffer;
        FileInputStream inputStream = null;
        long opus_decoder = 0;
        int sampleRateInHz;
        boolean failed = true;

        try {
            byte[] headBuffer = new byte[640];
            inputStream = new FileInputStream(path);
            inputStream.read(headBuffer, 0, 9);
            // Little-endian 16-bit: 0x80 at index 7 and 0x3E at index 8 give 0x3E80 = 16000 Hz.
            sampleRateInHz = (headBuffer[8] & 0xff) << 8 | (headBuffer[7] & 0xff);
            LogUtil.i(TAG, "play opus sampleRate:" + sampleRateInHz);
            opus_decoder = OpusDecoder.init(sampleRateInHz);
            audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // The flag variant needs AudioAttributes, which is API 21 and up; an unset flag or an
            // older device falls back to the stream-type constructor.
            if (mAudioFlag != Integer.MIN_VALUE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                createAudioTrack(sampleRateInHz, mAudioFlag);
            } else {
                createAudioTrack(sampleRateInHz);
            }
            if (onPlayListener != null) {
                onPlayListener.onStart(audioManager);
            }
            // Samples per 20 ms frame: 16000 Hz gives 320, which is 640 bytes of PCM and matches
            // headBuffer's size; 48000 Hz gives 960, which is 1920 bytes.
            int frameSize = (int) (sampleRateInHz * 0.02F);
            // 16-bit mono PCM: two bytes per decoded sample
            outPcmBuffer = new byte[Math.max(headBuffer.length, frameSize * 2)];
            mAudioTrack.play();
            playingPath = path;
            isPlaying = true;
            while (isPlaying) {

                // A negative read means end of file, the normal way the loop ends; a short packet
                // body also ends it, and both count as success.
                int len = inputStream.read();
                if (len < 0) break;
                byte[] inputBuffer = new byte[len];
                int readCount = inputStream.read(inputBuffer);
                if (readCount != len) break;
                int outLen = OpusDecoder.decode(opus_decoder,
                        inputBuffer,
                        readCount,
                        outPcmBuffer,
                        frameSize);
                // A non-positive decode result writes nothing, and the loop moves on to the next
                // packet.
                if (outLen > 0) {
                    mAudioTrack.write(outPcmBuffer, 0, outLen);
                }
            }
            // Reached whether the loop ended at end of file or because the flag was cleared, so
            // both report onComplete.
            failed = false;

        } catch (Exception e) {
            LogUtil.e(TAG, "realPlay: ", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.d(TAG, "finish play opus");
            if (mAudioTrack != null) {
                mAudioTrack.release();
            }
            // Exactly one of onPlayError or onComplete fires, after the track has been released.
            if (onPlayListener != null) {
                if (failed) {
                    onPlayListener.onPlayError(new Exception("onPlayError").toString());
                } else {
                    onPlayListener.onComplete(audioManager);
                }
            }
            audioManager.abandonAudioFocus(focusChangeListener);

        }
        // Runs after the finally block because the exception is caught; a handle of zero means
        // init never ran.
        if (opus_decoder != 0) {
            OpusDecoder.exit(opus_decoder);
        }

    }

    /**
     * Clears the flag and flushes the current track, then queues the new path. The single worker
     * runs tasks in order and realPlay is synchronized, so the old loop finishes and releases its
     * track before the new one starts.
     */
    public void play(final String path) {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        pauseAndFlush();
        if (isPlaying) {
            isPlaying = false;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The format is chosen when the task runs, not when play was called.
                if (audioParam == null) {
                    realPlay(path);
                } else {
                    realPlay(path, audioParam);
                }
            }
        });

    }

    /**
     * Unlike pauseAndFlush, this leaves already queued data in the track; clearing the flag still
     * ends the worker loop, which then releases the track.
     */
    public void pause() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.pause();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, e.toString());
            }
        }
        isPlaying = false;
    }

    public void pauseAndFlush() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.pause();
                mAudioTrack.flush();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, e.toString());
            }
        }
        isPlaying = false;
    }

    /**
     * Affects only the current track; each playback builds a new track at default speed.
     */
    public void setSpeed(float speed) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // 不支持原生倍速
            return;
        }
        if (mAudioTrack == null) {
            return;
        }
        try {
            mAudioTrack.setPlaybackParams(mAudioTrack.getPlaybackParams().setSpeed(speed));
        } catch (IllegalStateException e) {
            LogUtil.w(TAG, e.toString());
        }
    }

    /**
     * In stream mode, stop lets queued data finish playing, unlike pauseAndFlush, which discards
     * it.
     */
    public void stop() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, e.toString());
            }
        }
        isPlaying = false;

    }

    /**
     * Runs on the caller's thread; a running worker loop sees the cleared flag and exits on its
     * next check.
     */
    public void release() {
        pauseAndFlush();
        releaseAudioTrack();
    }

    /**
     * Reads the track's own play state rather than the isPlaying flag, so it is false while the
     * track is paused.
     */
    public boolean isPlaying() {
        if (mAudioTrack == null) {
            return false;
        }
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 until a path has been played; otherwise the value comes from OpusUtil for the last
     * path, whichever format it was played as.
     */
    public int getDuration() {
        if (mAudioTrack == null || playingPath == null) {
            return 0;
        }
        return OpusUtil.getOpusDuration(playingPath);
    }

    /**
     * True only when the platform accepts the gain; below API 21 nothing is changed and the result
     * is false.
     */
    public boolean setVolume(float gainValue) {
        if (mAudioTrack == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mAudioTrack.setVolume(gainValue) == 0;
        }
        return false;
    }

    /**
     * Callbacks run on the worker thread; onStart is only sent by the Opus path.
     */
    interface OnPlayListener {
        void onStart(AudioManager audioManager);

        void onComplete(AudioManager audioManager);

        void onPlayError(String s);
    }


}
