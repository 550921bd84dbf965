/*
 * Drives a four-level seek bar that sets the current window's brightness. init binds a
 * WindowBrightnessHelper to the activity window, attaches the bar and shows the window's current
 * grade. Dragging changes only the window; releasing the bar also saves the value and posts a
 * VideoBrightnessEvent on the EventBus. onUserVisible re-reads the grade in the background and
 * redraws the bar on the main thread.
 */
package com.brirevan.business.content.func;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.brirevan.business.content.event.VideoBrightnessEvent;
import com.brirevan.business.content.util.BrightnessUtil;
import com.brirevan.business.content.widget.SettingSeekBar;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.WindowBrightnessHelper;
import com.brirevan.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VLogBrightnessFuncSetting extends FuncSetting {

    private static final String TAG = "BrightnessFuncSetting";
    public static final String BRIGHTNESS_SETTING_ACTIVITY_ACTION = "android.settings.BRIGHTNESS_SETTINGS";
    private SettingSeekBar mSeekBar;
    private WindowBrightnessHelper windowBrightnessHelper;
    public static final int BRIGHTNESS_LEVEL = 4;

    private Uri BRIGHTNESS_URI = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

    public VLogBrightnessFuncSetting(Context context) {
        super(context);
    }

    @Override
    public void init(View view) {
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        Window window = ((Activity)mContext).getWindow();
        windowBrightnessHelper = new WindowBrightnessHelper();
        windowBrightnessHelper.bindWindow(window);

        int level = windowBrightnessHelper.getCurrentBrightnessGrade();

        LogUtil.i(TAG,"init,level:"+level);
        // initView must run before refreshUI, since refreshUI only touches the bar once initView
        // has set isAttachView.
        initView(view);
        refreshUI(level);

    }


    private void refreshUI(int level) {
        // Skips views that are not a SettingSeekBar and calls after destroy, when mSeekBar is
        // null.
        if (isAttachView) {
            mSeekBar.setCurrentLevel(level);
        }
    }

    private void initView(View view) {
        if (view instanceof SettingSeekBar) {
            mSeekBar = (SettingSeekBar) view;
            mSeekBar.setLevelMode(BRIGHTNESS_LEVEL);
            mSeekBar.setLevelCallBack(new SettingSeekBar.LevelCallBack() {
                @Override
                public void onLevelChanged(int level) {
                    // Applies brightness live while the thumb moves, without saving, so
                    // intermediate levels are not persisted.
                    int brightness = windowBrightnessHelper.getBrightnessByGrade(level);
                    windowBrightnessHelper.setWindowBrightness(brightness);
                    LogUtil.i(TAG,"onLevelChanged,level:"+level);
                }

                @Override
                public void onStopTrackingTouch(int level) {
                    float brightness = windowBrightnessHelper.getBrightnessByGrade(level);
                    // Only the final level on release is saved and broadcast to subscribers.
                    SharedTool.saveWindowBrightness(mContext, brightness);
                    VideoBrightnessEvent videoBrightnessEvent = new VideoBrightnessEvent(1, brightness);
                    EventBus.getDefault().post(videoBrightnessEvent);
                }
            });
            isAttachView = true;
        }
    }


    @Override
    public void destroy() {
        if (mSeekBar != null) {
            // Detaching the callback stops a later drag from reaching the helper after this
            // setting is torn down.
            mSeekBar.setLevelCallBack(null);
            mSeekBar.setOnLongClickListener(null);
        }
        isAttachView = false;
        mContext = null;
        mSeekBar = null;
    }





    @Override
    public void onUserVisible() {
        // The emitted 0 only starts the chain; map ignores it and reads the grade from
        // BrightnessUtil on an io thread.
        Observable.just(0).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer integer) {
                int level = BrightnessUtil.getBrightnessGrade(mContext);
                LogUtil.i(TAG,"onUserVisible,level:"+level);
                return level;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.e(TAG, ex);
            }

            @Override
            public void onNext(Integer grade) {


                // The value emitted is a grade, not a raw brightness.
                refreshUI(grade);
            }
        });
    }

  

}
