/*
 * Singleton audio helper built on the application context, an AudioManager and a one-stream
 * SoundPool on the notification stream. It reads stream volumes and maps the media volume fraction
 * to a grade from 0 to 4. It then maps a grade to a target stream volume, partly through a
 * per-watch-model table, and writes volumes to the music stream. Prompt tones load asynchronously
 * into the SoundPool. The last loaded resource is remembered, so repeating the same tone skips the
 * reload, and playback is posted to a Handler.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioHelper {
    private static final String TAG = "AudioHelper";
    private SoundPool notificationSoundPool;
    private Context context;
    private List<AudioCallback> audioCallbacks;
    /**
     * Resource id and SoundPool sample id of the most recently loaded tone; null until a load
     * completes or after it is unloaded.
     */
    private SoundRes lastSoundRes = null;

    private static final int MSG_PLAY_PROMPT_TONE = 100;//播放提示音
    private static AudioHelper audioHelper;
    private AudioManager audioManager;

    public interface AudioCallback {
        public void onAudioChanged();
    }

    private AudioHelper(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold the
        // caller's Activity.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        audioCallbacks = new ArrayList<>();
        initNotificationSoundPool();
    }

    /**
     * 获取AudioHelper单例对象

     * @param context
     * @return AudioHelper单例
     */
    public static AudioHelper getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance whatever
        // context they pass.
        if (audioHelper == null) {
            audioHelper = new AudioHelper(context);
        }
        return audioHelper;
    }

    /**
     * 播放提示音

     */
    public void playScrollTone(int soundId) {
        // The argument is used as a raw resource id passed to SoundPool.load, not as an already
        // loaded sample id.
        playPromptTone(soundId);
    }

    /**
     * 获取指定播放类型的当前音量

     * @param streamType 指定流类型
     * @return 当前音量值
     */
    public int getCurrentVolume(int streamType) {
        int streamVolume = audioManager.getStreamVolume(streamType);
        LogUtil.i(TAG, "getCurrentVolume streamVolume [" + streamVolume + "]");
        return streamVolume;
    }

    /**
     * 获取指定播放类型的最大音量

     * @param streamType 指定流类型
     * @return 最大音量值
     */
    public int getMaxVolume(int streamType) {
        int streamMaxVolume = audioManager.getStreamMaxVolume(streamType);
        LogUtil.i(TAG, "getMaxVolume streamMaxVolume [" + streamMaxVolume + "]");
        return streamMaxVolume;
    }

    /**
     * 获取媒体当前的音量百分比（百分比不换成int类型）
     *

     * @return 媒体音量百分比
     */
    public float getMediaVolumePercent() {
        int mediaMaxVolume = getMaxVolume(AudioManager.STREAM_MUSIC);
        int mediaCurrentVolume = getCurrentVolume(AudioManager.STREAM_MUSIC);
        // Example: current 6 of max 15 gives 0.4. A max of 0 would make this NaN or infinite.
        float mediaVolumePercent = (float) mediaCurrentVolume / mediaMaxVolume;
        return mediaVolumePercent;
    }

    /**
     * 获取音量百分比对应的等级，规则如下：
     * 媒体音量小于等于0%：0档
     * 媒体音量大于0%，小于等于35%：1档
     * 媒体音量大于 35%，小于等于60%：2档
     * 媒体音量大于 60%，小于等于90%：3档
     * 媒体音量大于 90%：4档
     *
     * @param mediaVolumePercent 媒体音量百分比
     * @return 音量等级
     */
    public int getVolumeGrade(float mediaVolumePercent) {
        LogUtil.d(TAG, "获取音量百分比：" + mediaVolumePercent);
        int volumeGrade;
        // Example: 0.4 falls in (0.35, 0.6] and gives grade 2; exactly 0.35 gives 1; 0.95 gives 4.
        if (mediaVolumePercent <= 0.0f) {
            volumeGrade = 0;
        } else if (mediaVolumePercent > 0.0f && mediaVolumePercent <= 0.35f) {
            volumeGrade = 1;
        } else if (mediaVolumePercent > 0.35f && mediaVolumePercent <= 0.6f) {
            volumeGrade = 2;
        } else if (mediaVolumePercent > 0.6f && mediaVolumePercent <= 0.9f) {
            volumeGrade = 3;
        } else if (mediaVolumePercent > 0.9f) {
            volumeGrade = 4;
        } else {
            // Only reached for NaN, because every comparison with NaN is false, so NaN maps to
            // grade 1.
            volumeGrade = 1;
        }
        return volumeGrade;
    }

    /**
     * 获取Grade等级对应的最适合设置的音量
     * @return 音量值
     */
    public int getVolumeValue(int volumeGrade) {
        int tipVolume;
        // Grade 0 gives 0, grade 1 gives a fixed 4, and grade 4 gives the music stream maximum.
        // Grades 2 and 3 come from the per-model table, and any other grade falls to default and
        // is treated as 3.
        switch (volumeGrade) {
            case 0:
                tipVolume = getInstance(context).getMinMusicVolume();
                break;
            case 1:
                tipVolume = 4;
                break;
            case 2:
                tipVolume = setVoiceLevelByModel(2);
                break;
            case 4:
                tipVolume = getInstance(context).getMaxMusicVolume();
                break;
            case 3:
            default:
                tipVolume = setVoiceLevelByModel(3);
                break;
        }
        return tipVolume;
    }

    public int getMinMusicVolume() {
        return 0;
    }

    public int getMaxMusicVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 根据手表型号获取各档位下应该设置的系统音量等级
     *
     * @param level 音量档位
     * @return 系统音量等级
     */
    public int setVoiceLevelByModel(int level) {
        int lastLevel;
        // Models are checked in this order, with the last branch as fallback. Level 2 maps to 8 or
        // 9 and other levels to 13, except I18, where 3 maps to 12, and the fallback, where 3 maps
        // to 11. Example: level 3 gives 12 on I18 but 13 on I12.
        if (WatchModelUtil.isModel("I12")) {
            LogUtil.d(TAG, "当前手表为z2y,音量设置等级 level = " + level);
            switch (level) {
                case 2:
                    lastLevel = 9;
                    break;
                default:
                    lastLevel = 13;
                    break;
            }
        } else if (WatchModelUtil.isModel("I20")) {
            LogUtil.d(TAG, "当前手表为 I20,音量设置等级 level = " + level);
            switch (level) {
                case 2:
                    lastLevel = 8;
                    break;
                default:
                    lastLevel = 13;
                    break;
            }
        } else if (WatchModelUtil.isModel("I18")) {
            LogUtil.d(TAG, "当前手表为I18,音量设置等级 level = " + level);
            switch (level) {
                case 2:
                    lastLevel = 9;
                    break;
                case 3:
                    lastLevel = 12;
                    break;
                default:
                    lastLevel = 13;
                    break;
            }
        } else if (WatchModelUtil.isModel("I19")) {
            LogUtil.d(TAG, "当前手表为I19,音量设置等级 level = " + level);
            switch (level) {
                case 2:
                    lastLevel = 8;
                    break;
                default:
                    lastLevel = 13;
                    break;
            }
        } else {
            LogUtil.d(TAG, "当前手表为z3,音量设置等级 level = " + level);
            switch (level) {
                case 2:
                    lastLevel = 8;
                    break;
                case 3:
                    lastLevel = 11;
                    break;
                default:
                    lastLevel = 13;
                    break;
            }

        }
        return lastLevel;
    }

    /**
     * 设置媒体音量
     *
     * @param streamVolume
     */
    public void setMusicStreamVolume(int streamVolume) {
        setAudioVolume(streamVolume, AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置指定类型播放的音量

     * @param streamVolume 需要设置的值
     * @param streamType 指定流类型
     */
    public void setAudioVolume(int streamVolume, int streamType) {
        // 最大音量需要从对应的type中获取
        int maxStreamVolume = getMaxVolume(streamType);
        // Only values above the maximum are clamped; values below zero pass through unchanged.
        if (streamVolume > maxStreamVolume) {
            streamVolume = maxStreamVolume;
        }
        // 同步设置到MUSIC type中
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume,
                AudioManager.FLAG_PLAY_SOUND);
        LogUtil.i(TAG, "setAudioVolume volume [" + streamVolume + "] streamType [" + streamType
                + "]");
    }

    private void initNotificationSoundPool() {
        if (notificationSoundPool == null) {
            // At most one stream plays at a time on the notification stream; srcQuality 0 is the
            // default.
            notificationSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        }
    }

    private class SoundRes {
        int resId;
        int soundID;

        SoundRes(int resId, int soundID) {
            this.resId = resId;
            this.soundID = soundID;
        }
    }

    /**
     * 播放提示铃声
     *
     * @param resId 铃声的资源ID
     */
    private void playPromptTone(final int resId) {
        if (audioManager != null) {
            // Tones play only in normal ringer mode; silent and vibrate modes skip them.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (notificationSoundPool == null) {
                    initNotificationSoundPool();
                }
                // Same resource as last time: the cached sample id is played again with no reload.
                if (lastSoundRes != null && lastSoundRes.resId == resId) {
                    LogUtil.d(TAG, "Used last SoundPool resources");
                    Message msg = handler.obtainMessage(MSG_PLAY_PROMPT_TONE);
                    msg.arg1 = lastSoundRes.soundID;
                    msg.obj = notificationSoundPool;
                    handler.sendMessage(msg);
                } else {
                    // A different resource: the previous sample is unloaded first, so the pool
                    // holds at most one cached tone.
                    if (lastSoundRes != null) {
                        notificationSoundPool.unload(lastSoundRes.soundID);
                        lastSoundRes = null;
                        LogUtil.d(TAG, "unload the SoundPool resources");
                    }
                    try {
                        // load is asynchronous, and the sound plays only from the load-complete
                        // listener below. An exception is logged, and the listener is still set
                        // afterwards.
                        notificationSoundPool.load(context, resId, 1);
                    } catch (Exception e) {
                        LogUtil.d(TAG, "SoundPool resources e:" + e);
                    }
                    // Set after load is called and replaces any earlier listener. On completion it
                    // records the new sample as lastSoundRes and posts it for playback.
                    notificationSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            lastSoundRes = new SoundRes(resId, sampleId);
                            Message msg = handler.obtainMessage(MSG_PLAY_PROMPT_TONE);
                            msg.arg1 = sampleId;
                            msg.obj = soundPool;
                            handler.sendMessage(msg);
                        }
                    });
                }

            } else {
                LogUtil.d(TAG, "RingerMode is AudioManager.RINGER_MODE_NORMAL");
            }
        } else {
            LogUtil.e(TAG, "audioManager is null");
        }
    }

    /**
     * A Handler built with no Looper binds to the Looper of the thread running the constructor, so
     * that thread must have one, and tones play on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_PROMPT_TONE) {
                LogUtil.d(TAG, "MSG_PLAY_PROMPT_TONE msg.arg1 = " + msg.arg1);
                ((SoundPool) msg.obj).play(msg.arg1, 1, 1, 1, 0, 1.0F);
            }
        }
    };
}
