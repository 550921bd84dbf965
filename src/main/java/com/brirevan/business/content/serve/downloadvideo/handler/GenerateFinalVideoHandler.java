/*
 * Runs the last stage of a download task. It asks the production service, found through
 * ServiceRouter, to render the source video together with the tail image into a cache path. It
 * passes the service's progress, finish, cancel and failure callbacks on to the task listener, and
 * on finish moves the result to the output path. isGenerateing records whether a render is in
 * flight, which decides what cancel does. handleDownLoadVideoTask must run before any callback,
 * because every callback reads the stored request.
 */
package com.brirevan.business.content.serve.downloadvideo.handler;

import com.brirevan.business.content.serve.downloadvideo.DownLoadVideoServe;
import com.brirevan.business.content.serve.downloadvideo.RequestDownLoadTask;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.production.IProductionService;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

/**
 * 生成视频最终视频
 *
 */
public class GenerateFinalVideoHandler extends AbstractDownLoadVideoHandler implements
        IProductionService.GenerateTailLeaderVideoListener {
    
    /**
     * 日志tag
     */
    private static final String TAG = "DownLoadVideoHandler_GenerateFinalVideoHandler";
    
    /**
     * 请求视频下载任务
     */
    private RequestDownLoadTask request;
    
    /**
     * 视频下载任务监听
     */
    private DownLoadVideoServe.DownLoadVideoListener downLoadVideoListener;
    
    /**
     * 是否正在合成中
     */
    private boolean isGenerateing;
    
    /**
     * 处理下载任务
     * @param request 请求视频下载任务
     * @param listener 视频下载任务监听
     */
    @Override
    public void handleDownLoadVideoTask(RequestDownLoadTask request, DownLoadVideoServe.DownLoadVideoListener listener) {
        // Clears any flag left from an earlier task and starts this stage's progress at zero
        // before the new request is stored.
        isGenerateing = false;
        setCurrentProgress(0);
        this.request = request;
        this.downLoadVideoListener = listener;
        generateTailLeaderVideo();
    }
    
    /**
     * 取消下载任务
     * @param listener 视频下载任务监听
     */
    @Override
    public void cancelDownLoadVideoTask(DownLoadVideoServe.DownLoadVideoListener listener) {
        LogUtil.i(TAG, "cancel generateFinalVideo");
        // With no render in flight there is nothing to stop, so cancel is reported at once to the
        // listener passed in here, not to the stored one.
        if (!isGenerateing) {
            if (listener != null) {
                listener.onDonLoadCancel();
            }
            return;
        }
        // During a render only a stop is requested. isGenerateing is cleared later by whichever
        // finish, cancel or failure callback arrives.
        ServiceRouter.getService(IProductionService.class).stopGenerateVideo();
    }
    
    private void generateTailLeaderVideo() {
        // The flag is set before the call so that a cancel issued while the service works reaches
        // stopGenerateVideo. The handler passes itself as the callback target.
        isGenerateing = true;
        ServiceRouter.getService(IProductionService.class).generateTailLeaderVideo(request.getActivity().getApplicationContext(), request.getSourceVideoPath(), request.getOutPutVideoCachePath(), request.getTailLeaderImagePath(), this);
    }
    
    @Override
    public void onGenerateVideoProgress(int progress) {
        if (downLoadVideoListener != null) {
            // The service's raw progress goes through calculateRatioProgress, with this tag and
            // request, before it reaches the listener.
            downLoadVideoListener.onDonLoadProgress(TAG, calculateRatioProgress(TAG, request, progress));
        }
    }
    
    @Override
    public void onGenerateVideoFinished(String videoPath, boolean success) {
        // Adds this stage's full share, ratio times 100, to the overall progress. For example, a
        // ratio of 0.3 adds 30.
        request.setOverallProgress(request.getOverallProgress() + (getRatio() * 100));
        // The output is built at the cache path and copied to the final path, then the cache file
        // is deleted; this runs even when success is false, as the production service reports every
        // finished run with false and failures through onGenerateVideoFailed.
        LogUtil.i(TAG, "onGenerateVideoFinished copy result:" + FileUtils.copyFile(request.getOutPutVideoCachePath(), request.getOutPutVideoPath()));
        FileUtils.deleteFile(request.getOutPutVideoCachePath());
        if (downLoadVideoListener != null) {
            downLoadVideoListener.onDonLoadFinish(request.getOutPutVideoPath());
        }
        // The flag is cleared only after the listener has been told.
        isGenerateing = false;
    }
    
    @Override
    public void onGenerateVideoCancel() {
        if (downLoadVideoListener != null) {
            downLoadVideoListener.onDonLoadCancel();
        }
        isGenerateing = false;
    }
    
    @Override
    public void onGenerateVideoFailed() {
        if (downLoadVideoListener != null) {
            downLoadVideoListener.onDonLoadFail();
        }
        isGenerateing = false;
    }
}
