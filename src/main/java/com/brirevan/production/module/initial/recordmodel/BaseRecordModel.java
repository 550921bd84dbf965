/*
 * Abstract base for a camera recording mode that tracks recorded time against a time budget and
 * passes results to a listener. A capture ends in onCaptureRecordingFinished. A cancelled capture
 * has its file deleted on a background thread and the mode's view shown again. Otherwise the file
 * and its percentage progress go to the subclass's dealRecordingFinished. The budget
 * supportTotalRecordTime is recomputed from the edit speed rate whenever the remaining time is
 * asked for, while subclasses derive totalRecordTime from progress. recordFinished and resetRecord
 * forward a reset to the listener set through setDealRecordLister.
 */
package com.brirevan.production.module.initial.recordmodel;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.brirevan.common.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;

public abstract class BaseRecordModel {

    private static final String TAG="BaseRecordModel";
    protected FrameLayout rootView;
    protected Context context;
    /**
     * Milliseconds recorded so far; only subclasses write it, and the base reads it when computing
     * the remaining time.
     */
    protected long totalRecordTime;
    //每次录制的时长
    protected long supportTotalRecordTime = 15000;
    protected dealRecordLister dealRecordLister;

    public BaseRecordModel(FrameLayout rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
    }

    public void onStartRecord(){

    }

    /**
     * 录制结束
     */
    public void recordFinished(){
        resetRecord();
    }

    public void resetRecord(){
        if(dealRecordLister!=null){
            dealRecordLister.resetRecord();
        }
    }

    /**
     * 录制结束并且处理数据的情况
     * @param path
     * @param progress
     * @param isRecodingCancel
     * @return 取消录制时返回 false，否则返回 dealRecordingFinished 的结果
     */
    public boolean onCaptureRecordingFinished(String path, int progress, boolean isRecodingCancel){
        // A cancelled capture keeps no file, so false tells the caller nothing was kept.
        if (isRecodingCancel) {
            cancelRecordDeleteVideoFile(path);
            showView();
            return false;
        }
        return dealRecordingFinished(path,progress);
    }

    /**
     * 录制结束并且处理数据
     * @param aPath
     * @param aProgress
     */
    public abstract boolean dealRecordingFinished(String aPath, int aProgress);

    /**
     * 在后台删除视频文件
     */
    public void cancelRecordDeleteVideoFile(final String videoPath) {
        // A null or empty path has no file behind it, so nothing is scheduled.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // The deletion runs off the calling thread, and its result is only logged.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "cancelRecordDeleteVideoFile result:" + FileUtils.deleteFile(videoPath) + " videoPath:" + videoPath);
            }
        });
    }

    public void uploadTotalTime() {
        ChangeSpeedBean changeSpeedBean = EditVideoHelper.getInstance().getEditData().getChangeSpeedBean();
        if (changeSpeedBean == null) {
            supportTotalRecordTime = 15000;
        } else {
            // The budget scales with the speed rate, so 2.0 gives 30000 ms and 0.5 gives 7500 ms;
            // the cast drops any fractional millisecond.
            supportTotalRecordTime = (long) (changeSpeedBean.getSpeedRate() * 15000f);
        }
        LogUtil.e(TAG, "uploadTotalTime: "+supportTotalRecordTime);
    }

    public void setDealRecordLister(dealRecordLister lister){
        dealRecordLister = lister;
    }

    public int getSurplusRecordTime(){
        // The budget is refreshed first so the remainder reflects the current speed; the clamp
        // turns a budget of 15000 with 16000 recorded into 0 rather than -1000.
        uploadTotalTime();
        return (int) Math.max(0,(supportTotalRecordTime - totalRecordTime));
    }

    public void hideView(){}

    public void showView(){}


    /**
     * Data is whatever the mode hands over: the multi-segment mode passes a list of ClipInfo and
     * the single mode passes the path String.
     */
    public interface dealRecordLister<Data>{
        void jumpActivity(Data model);
        void resetRecord();
    }


    public abstract String[] getTabTipString();

    public long getTotalRecordTime() {
        return totalRecordTime;
    }

    /**
     * Minimum length in milliseconds; both subclasses refuse shorter recordings with a short-video
     * hint.
     */
    public static final int MIN_RECORD_TIME=2000;
}
