/*
 * First stage: resets its progress and validates the request. It either reports failure through
 * the listener or hands the task to the next stage. Its ratio is 0 and it never reports progress,
 * and cancelling here only passes the cancel on.
 */
package com.brirevan.business.content.serve.downloadvideo.handler;

import android.text.TextUtils;

import com.brirevan.business.content.serve.downloadvideo.DownLoadVideoServe;
import com.brirevan.business.content.serve.downloadvideo.RequestDownLoadTask;
import com.brirevan.log.LogUtil;

/**
 * <p>检查请求数据的下载处理器</p>
 */
public class CheckRequestDataHandler extends AbstractDownLoadVideoHandler {

    private static final String TAG = HANDLER_PREFIX +  CheckRequestDataHandler.class.getSimpleName();

    @Override
    public void handleDownLoadVideoTask(RequestDownLoadTask requestDownLoadTask,
                                        DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener) {

        setCurrentProgress(0);

        LogUtil.i(TAG,"RequestDownLoadTask :"+requestDownLoadTask);

        //检查配置是否满足下载视频
        boolean isCanDownload = checkRequestDataCanDownLoad(requestDownLoadTask);

        // On failure the chain stops here, and if there is no listener nobody is told.
        if (!isCanDownload){
            if (downLoadTaskListener != null){
                downLoadTaskListener.onDonLoadFail();
            }
            return;
        }

        handleNextTask(requestDownLoadTask,downLoadTaskListener);
    }

    @Override
    public void cancelDownLoadVideoTask( DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener) {
        handleNextCancelTask(downLoadTaskListener);
    }

    /**
     * 检查请求数据可以下载视频
     * @param requestDownLoadTask 下载配置
     * @return {@code true} 可以下载视频
     *         {@code false} 不可以下载视频
     */
    private boolean checkRequestDataCanDownLoad(RequestDownLoadTask requestDownLoadTask) {
        // A null task fails before any other check; the log line above still prints it as null.
        if (requestDownLoadTask == null){
            return false;
        }

        // The activity is needed later, because the download stage takes the application context
        // from it.
        if (requestDownLoadTask.getActivity() == null
                ||requestDownLoadTask.getInflater() == null){
            LogUtil.w(TAG,"checkRequestDataCanDownLoad  parameter verification failed");
            return false;
        }

        // TextUtils.isEmpty is true for both null and an empty string, so either one fails the
        // check. A value made only of spaces passes.
        if (TextUtils.isEmpty(requestDownLoadTask.getVlogerNumber())
                || TextUtils.isEmpty(requestDownLoadTask.getDisplayWatchModel())
                || TextUtils.isEmpty(requestDownLoadTask.getName())
                || TextUtils.isEmpty(requestDownLoadTask.getVlogId())){
            LogUtil.w(TAG,"checkRequestDataCanDownLoad  parameter verification failed");
            return false;
        }

        // icon, sourceVideoPath, outPutVideoCachePath and tailLeaderImagePath are not checked.
        // sourceVideoPath is filled in later by the download stage.
        if (TextUtils.isEmpty(requestDownLoadTask.getDownloadVideoUrl())
                || TextUtils.isEmpty(requestDownLoadTask.getOutPutVideoPath())){
            LogUtil.w(TAG,"checkRequestDataCanDownLoad parameter verification failed");
            return false;
        }
        return true;

    }
}
