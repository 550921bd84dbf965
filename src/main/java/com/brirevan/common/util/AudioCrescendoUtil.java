/*
 * Fades audio in over about three seconds. Starting mutes through the handler, then an RxJava
 * interval ticks every 500 ms and raises a running volume by equal steps, passing each value to
 * the handler. Stopping cancels the interval, resets the running volume to zero and asks the
 * handler to restore the original volume. Stopping happens either when the caller calls it or when
 * the tick count passes the step count. The handler callbacks come from the interval's background
 * thread, not from the caller's thread.
 */
package com.brirevan.common.util;

import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AudioCrescendoUtil {
    private static final String TAG = "AudioCrescendoUtil";
    private static final int CRESCENDO_DURATION = 3000;

    private static final int CRESCENDO_INTERVAL_TIME = 500;
    /**
     * Number of steps: 3000 / 500 = 6.
     */
    private static final int CRESCENDO_AUDIO_RATE = CRESCENDO_DURATION / CRESCENDO_INTERVAL_TIME;
    private float originalVolume = 1;
    private float currentChangeVolume = 0;
    private Subscription intervalSubscription;

    private ExecuteChangeVolumeHandler changeVolumeHandler;

    /**
     * The int volume is widened to float. The other constructor keeps the default original volume
     * of 1.
     */
    public AudioCrescendoUtil(int originalVolume, ExecuteChangeVolumeHandler changeVolumeHandler) {
        this.originalVolume = originalVolume;
        this.changeVolumeHandler = changeVolumeHandler;
    }

    public AudioCrescendoUtil(ExecuteChangeVolumeHandler changeVolumeHandler) {
        this.changeVolumeHandler = changeVolumeHandler;
    }

    public void startCrescendoAudio() {
        if (changeVolumeHandler == null) {
            return;
        }
        // Cancels any fade already running first, which restores the original volume before muting
        // again.
        stopCrescendoAudio();
        changeVolumeHandler.setAudioMute();
        intervalSubscription = Observable
                .interval(CRESCENDO_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        // count starts at 0 on the first tick, 500 ms after subscribing, so ticks
                        // 0 to 6 each raise the volume and tick 7 stops the fade.
                        if (count > CRESCENDO_AUDIO_RATE) {
                            stopCrescendoAudio();
                            return;
                        }
                        // Example: an original volume of 12 gives a step of 2, which reaches 12 at
                        // tick 5 and is clamped there at tick 6. An original of 0 or less gives a
                        // step of 1, but min() keeps the result at the original.
                        float increment = (originalVolume / CRESCENDO_AUDIO_RATE <= 0) ?
                                1 : originalVolume / CRESCENDO_AUDIO_RATE;
                        currentChangeVolume = Math.min((currentChangeVolume + increment), originalVolume);
                        LogUtil.i(TAG, "interval time:" + (count * CRESCENDO_INTERVAL_TIME) + " currentVolume:" + currentChangeVolume);

                        changeVolumeHandler.handleChangeVolume(currentChangeVolume);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "startCrescendoAudio call: ", throwable);
                    }
                });
    }

    public void stopCrescendoAudio() {
        if (intervalSubscription != null && !intervalSubscription.isUnsubscribed()) {
            LogUtil.i(TAG, "intervalSubscription unsubscribe");
            intervalSubscription.unsubscribe();
            intervalSubscription = null;
            // Resets the running volume so the next fade starts again from zero.
            setCurrentChangeVolume(0);
            if (changeVolumeHandler == null) {
                return;
            }
            // Only reached when a live subscription was just cancelled, so repeated stop calls
            // restore the volume once.
            changeVolumeHandler.resetAudioMute(originalVolume);
        }
    }

    public void setCurrentChangeVolume(int currentChangeVolume) {
        this.currentChangeVolume = currentChangeVolume;
        LogUtil.i(TAG, "currentChangeVolume:" + currentChangeVolume);
    }

    public interface ExecuteChangeVolumeHandler {

        public void setAudioMute();


        public void handleChangeVolume(float currentVolume);


        public void resetAudioMute(float originVolume);
    }
}
