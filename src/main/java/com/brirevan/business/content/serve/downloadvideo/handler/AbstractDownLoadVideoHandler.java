/*
 * Base for each stage of the download chain. handleTask runs a stage, and the stage hands the task
 * on with handleNextTask, so control moves from stage to stage, often from asynchronous callbacks.
 * cancelTask sets a stage's cancel flag and runs its cancel hook, and the shown hooks pass the
 * cancel on down the chain. If the flag is set while a stage is still working, that stage's
 * hand-off stops the chain. calculateRatioProgress maps a stage's own 0–100 progress onto the
 * overall scale.
 */
package com.brirevan.business.content.serve.downloadvideo.handler;

import com.brirevan.business.content.serve.downloadvideo.DownLoadVideoServe;
import com.brirevan.business.content.serve.downloadvideo.RequestDownLoadTask;
import com.brirevan.log.LogUtil;

/**
 * 下载视频处理器
 */
public abstract class AbstractDownLoadVideoHandler {
    public static final String HANDLER_PREFIX = "DownLoadVideoHandler_";

    //最终编辑的进度
    public static final int FINAL_GENERATE_PROGRESS = 100;

    private static final String TAG = HANDLER_PREFIX + AbstractDownLoadVideoHandler.class.getSimpleName();

    private AbstractDownLoadVideoHandler nextHandler;

    /**
     * Kept per stage, not per chain. cancelTask sets it on every stage it reaches, and handleTask
     * clears it when a stage starts.
     */
    private boolean isCancelTask = false;

    //当前处理器占用的比率
    private float ratio ;

    //当前进度
    private float currentProgress;

    //真实进度
    private float actualProgress;

    /**
     * 处理下载视频任务
     * @param requestDownLoadTask 下载配置 {@link RequestDownLoadTask}
     * @param downLoadTaskListener 任务回掉 {@link DownLoadVideoServe.DownLoadVideoListener}
     */
    public void handleTask(RequestDownLoadTask requestDownLoadTask,DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener){
        // Cleared first so that a cancel from an earlier task does not stop this one at its
        // hand-off.
        isCancelTask = false;
        handleDownLoadVideoTask(requestDownLoadTask,downLoadTaskListener);
    }

    /**
     * 取消下载任务
     */
    public void cancelTask(DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener){
        isCancelTask = true;
        cancelDownLoadVideoTask(downLoadTaskListener);
    }

    /**
     * 设置处理的占比
     * @param ratio 比值
     */
    public void setHandlerOccupationRatio(float ratio){
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public float getActualProgress() {
        return actualProgress;
    }

    public void setActualProgress(float actualProgress) {
        this.actualProgress = actualProgress;
    }

    /**
    * @description 计算比例进度
    */
    public float calculateRatioProgress(String tag, RequestDownLoadTask requestDownLoadTask, float progress) {
        // Returns overallProgress + ratio × progress. Example: with ratio 0.45, overall 10 and
        // progress 40, delta = current − 10, so current becomes 10 + 18 = 28. A value below the
        // last one leaves the result unchanged.
        if (progress >= actualProgress){
            float nowProgress = getRatio() * progress;
            float delta = currentProgress - requestDownLoadTask.getOverallProgress();
            currentProgress = currentProgress - delta + nowProgress;
        }
        // Stored even when it is lower, so the guard above compares only with the latest call:
        // after 50 and then 30, a following 35 passes.
        actualProgress = progress;
        return currentProgress;
    }

    /**
     * 处理下载视频任务
     * @param requestDownLoadTask 下载配置 {@link RequestDownLoadTask}
     * @param downLoadTaskListener 任务回掉 {@link DownLoadVideoServe.DownLoadVideoListener}
     */
    protected abstract void handleDownLoadVideoTask(RequestDownLoadTask requestDownLoadTask,DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener);

    /**
     * 取消下载视频任务
     *
     */
    protected abstract void cancelDownLoadVideoTask(DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener);

    /**
     * 添加下个处理器
     * @param nextHandler
     * @return
     */
    public AbstractDownLoadVideoHandler addNext(AbstractDownLoadVideoHandler nextHandler){
        // Replaces any earlier next stage and returns the new one, not this.
        this.nextHandler = nextHandler;
        return this.nextHandler;
    }

    /**
     * 获取下个任务的处理器
     * @return
     */
    public AbstractDownLoadVideoHandler getNextHandler(){
        return nextHandler;
    }

    /**
     * 处理下个下载任务
     */
    public void handleNextTask(RequestDownLoadTask requestDownLoadTask,DownLoadVideoServe.DownLoadVideoListener downLoadVideoListener) {
        // A cancel that arrived while this stage was running stops the hand-off here. The flag is
        // then cleared so the stage can be reused.
        if (isCancelTask){
            LogUtil.i(TAG,"isCancelTask don't handleNextTask");
            isCancelTask = false;
            return;
        }

        AbstractDownLoadVideoHandler downLoadVideoHandler = getNextHandler();
        if (downLoadVideoHandler != null) {
            downLoadVideoHandler.handleTask(requestDownLoadTask,downLoadVideoListener);
        }
    }

    /**
     * 取消下个处理器的任务
     * @param downLoadTaskListener
     */
    public void handleNextCancelTask(DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener) {
        AbstractDownLoadVideoHandler downLoadVideoHandler = getNextHandler();
        if (downLoadVideoHandler != null) {
            downLoadVideoHandler.cancelTask(downLoadTaskListener);
        }
    }
}
