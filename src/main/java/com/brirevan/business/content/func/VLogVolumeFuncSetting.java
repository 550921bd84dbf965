/*
 * Converts between the stream's volume steps and the bar's grades in both directions.
 * getCurrentLevel rounds the volume to a grade for display; getVolumeByLevel turns a grade back
 * into a volume for setStreamVolume. init must run after setVolumeIv, and it fetches the
 * AudioManager before anything reads the volume. Moves of the bar set the volume as they happen.
 * refreshUI moves the bar with mRefreshing set, so its own moves are not written back. Both reads
 * and writes keep mLastAudibleLevel current, so unmuting restores the last audible grade seen.
 */
package com.brirevan.business.content.func;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.business.content.widget.QuickSettingPopupWindow;
import com.brirevan.business.content.widget.SettingSeekBar;
import com.brirevan.log.LogUtil;

/**
 * Drives the media (music) stream volume through a SettingSeekBar in VOLUME_LEVEL grades, the way
 * the brightness setting drives the window brightness. Grade 0 is silent. The optional icon shows
 * whether the sound is on, and a click on it mutes or brings back the last audible grade.
 */
public class VLogVolumeFuncSetting extends FuncSetting {

    private static final String TAG = "VLogVolumeFuncSetting";

    /**
     * Number of grades the seek bar offers for the volume.
     */
    public static final int VOLUME_LEVEL = QuickSettingPopupWindow.VOLUME_LEVEL;

    /**
     * Every read and write in this class uses the music stream.
     */
    private static final int STREAM = AudioManager.STREAM_MUSIC;

    /**
     * Null before init and after destroy; setLevel and getCurrentLevel then do nothing and report
     * 0.
     */
    private AudioManager mAudioManager;
    private SettingSeekBar mSeekBar;
    private ImageView mVolumeIv;
    /**
     * Grade the icon click brings back after muting; never 0.
     */
    private int mLastAudibleLevel = 1;
    /**
     * True while the bar is moved to show the current volume, so its level callback doesn't
     * round the user's volume to a grade.
     */
    private boolean mRefreshing;

    public VLogVolumeFuncSetting(Context context) {
        super(context);
    }

    /**
     * Sets the icon that shows and toggles muting; call before init. May be null.
     */
    public void setVolumeIv(ImageView volumeIv) {
        mVolumeIv = volumeIv;
    }

    @Override
    public void init(View view) {
        // init needs a live context, so it cannot run after destroy. The manager is fetched first
        // because getCurrentLevel reads it.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The level is read before the view is bound; refreshUI then moves the bar to it with the
        // callback muted.
        int level = getCurrentLevel();
        LogUtil.i(TAG, "init,level:" + level);
        initView(view);
        refreshUI(level);
    }

    private void initView(View view) {
        // A view of any other type is ignored: isAttachView stays false and refreshUI only updates
        // the icon.
        if (view instanceof SettingSeekBar) {
            mSeekBar = (SettingSeekBar) view;
            mSeekBar.setLevelMode(VOLUME_LEVEL);
            mSeekBar.setLevelCallBack(new SettingSeekBar.LevelCallBack() {
                @Override
                public void onLevelChanged(int level) {
                    // Skips moves made by refreshUI. Otherwise, with four grades and a maximum of
                    // 15, a volume of 10 would show as grade 3, and writing grade 3 back would set
                    // 11.
                    if (mRefreshing) {
                        return;
                    }
                    // The stream volume follows the finger, so the change can be heard at once.
                    LogUtil.i(TAG, "onLevelChanged,level:" + level);
                    setLevel(level);
                }

                @Override
                public void onStopTrackingTouch(int level) {
                    // The bar snaps to this grade on release; make the volume match it.
                    LogUtil.i(TAG, "onStopTrackingTouch,level:" + level);
                    // Writes again even when onLevelChanged already set this grade, so the final
                    // volume always matches the released bar.
                    setLevel(level);
                }
            });
            // Only a SettingSeekBar counts as attached; refreshUI checks this flag before it
            // touches mSeekBar.
            isAttachView = true;
        }
        // The icon is bound only if setVolumeIv was called before init.
        if (mVolumeIv != null) {
            mVolumeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMute();
                }
            });
        }
    }

    private void toggleMute() {
        int level = getCurrentLevel();
        // Any audible grade goes to 0. From silence it goes to mLastAudibleLevel, which
        // getCurrentLevel just refreshed if the volume was audible.
        int newLevel = level > 0 ? 0 : mLastAudibleLevel;
        LogUtil.i(TAG, "toggleMute,level:" + level + " -> " + newLevel);
        // setLevel writes the volume and the icon; refreshUI then moves the bar without its
        // callback writing again.
        setLevel(newLevel);
        refreshUI(newLevel);
    }

    private void setLevel(int level) {
        // Before init or after destroy the call does nothing, not even update the icon.
        if (mAudioManager == null) {
            return;
        }
        int volume = getVolumeByLevel(level);
        try {
            // Flags 0 means no system volume panel is shown and no sound is played for the change.
            mAudioManager.setStreamVolume(STREAM, volume, 0);
        } catch (SecurityException e) {
            // Do-not-disturb may forbid muting or unmuting.
            LogUtil.w(TAG, "setStreamVolume refused", e);
        }
        // Muting keeps the previous audible grade so the icon click can restore it.
        if (level > 0) {
            mLastAudibleLevel = level;
        }
        refreshIcon(level);
    }

    private void refreshUI(int level) {
        if (isAttachView) {
            mRefreshing = true;
            // The finally block resets the flag even if the bar throws, so later user moves still
            // reach setLevel.
            try {
                mSeekBar.setCurrentLevel(level);
            } finally {
                mRefreshing = false;
            }
        }
        refreshIcon(level);
    }

    private void refreshIcon(int level) {
        if (mVolumeIv != null) {
            mVolumeIv.setImageResource(level > 0
                    ? android.R.drawable.ic_lock_silent_mode_off
                    : android.R.drawable.ic_lock_silent_mode);
        }
    }

    /**
     * Current stream volume as a grade; any audible volume is at least grade 1, so only silence
     * shows as 0.
     */
    private int getCurrentLevel() {
        if (mAudioManager == null) {
            return 0;
        }
        int max = mAudioManager.getStreamMaxVolume(STREAM);
        int volume = mAudioManager.getStreamVolume(STREAM);
        if (max <= 0 || volume <= 0) {
            return 0;
        }
        // Example with four grades: a volume of 10 out of 15 gives 10 * 4 / 15 = 2.67, which
        // rounds to 3.
        int level = Math.round((float) volume * VOLUME_LEVEL / max);
        // A very low volume such as 1 out of 15 rounds to 0 and is lifted to 1, so it still shows
        // as sound on.
        level = Math.max(1, Math.min(VOLUME_LEVEL, level));
        // Every audible read also becomes the grade that unmuting restores.
        mLastAudibleLevel = level;
        return level;
    }

    /**
     * Stream volume of a grade, e.g. with a maximum of 15: 0, 4, 8, 11, 15; any grade above 0 is
     * at least 1.
     */
    private int getVolumeByLevel(int level) {
        int max = mAudioManager.getStreamMaxVolume(STREAM);
        if (level <= 0 || max <= 0) {
            return 0;
        }
        // The top grade always gives the exact maximum, whatever the rounding.
        if (level >= VOLUME_LEVEL) {
            return max;
        }
        // Example with four grades and a maximum of 15: grade 3 gives 3 * 15 / 4 = 11.25, which
        // rounds to 11. The floor of 1 keeps a low grade from landing on silence when the maximum
        // is small.
        return Math.max(1, Math.round((float) level * max / VOLUME_LEVEL));
    }

    @Override
    public void onUserVisible() {
        // The volume may have been changed elsewhere (e.g. keys) while the bar was hidden.
        int level = getCurrentLevel();
        LogUtil.i(TAG, "onUserVisible,level:" + level);
        // Moves the bar with mRefreshing set, so the volume read here is not rounded to a grade
        // and written back.
        refreshUI(level);
    }

    @Override
    public void destroy() {
        if (mSeekBar != null) {
            // Callbacks are removed before the fields are cleared, so a late bar event can't reach
            // setLevel.
            mSeekBar.setLevelCallBack(null);
            mSeekBar.setOnLongClickListener(null);
        }
        if (mVolumeIv != null) {
            mVolumeIv.setOnClickListener(null);
        }
        isAttachView = false;
        mSeekBar = null;
        mVolumeIv = null;
        mAudioManager = null;
        // init can't run again after this, because it reads mContext.
        mContext = null;
    }
}
