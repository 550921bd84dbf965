/*
 * Gives the process one shared entry point that runs a download request through a fixed handler
 * chain: data check, tail-leader image, remote video download, then final video generation.
 * Starting and cancelling both go to the chain's head, and results come back through the caller's
 * listener. The same handler instances serve every request, so any per-task state kept in their
 * fields is shared between calls.
 */
package com.brirevan.business.content.serve.downloadvideo;

import com.brirevan.business.content.serve.downloadvideo.handler.AbstractDownLoadVideoHandler;
import com.brirevan.business.content.serve.downloadvideo.handler.CheckRequestDataHandler;
import com.brirevan.business.content.serve.downloadvideo.handler.DownLoadRemoteVideoHandler;
import com.brirevan.business.content.serve.downloadvideo.handler.GenerateFinalVideoHandler;
import com.brirevan.business.content.serve.downloadvideo.handler.GenerateTailLeaderImageHandler;

/**
 * 下载视频服务类
 */
public class DownLoadVideoServe {

    /**
     * Each ratio is a stage's share of the 0–100 overall progress. They sum to 1.0 (0 + 0.1 + 0.45
     * + 0.45), so the stages' full shares add up to 100.
     */
    private static final float CHECK_DATA_RATIO = 0.0F;
    private static final float DOWNLOAD_VIDEO_RATIO = 0.45F;
    private static final float GENERATE_FINAL_VIDEO = 0.45F;
    private static final float GENERATE_IMAGE_RATIO = 0.1F;

    private AbstractDownLoadVideoHandler handler;

    private static volatile DownLoadVideoServe mInstance;

    private DownLoadVideoServe() {
        handler =  new DownLoadVideoChainsBuilder()
                .setNextHandler(new CheckRequestDataHandler(),CHECK_DATA_RATIO)
                .setNextHandler(new GenerateTailLeaderImageHandler(),GENERATE_IMAGE_RATIO)
                .setNextHandler(new DownLoadRemoteVideoHandler(),DOWNLOAD_VIDEO_RATIO)
                .setNextHandler(new GenerateFinalVideoHandler(),GENERATE_FINAL_VIDEO)
                .build();
    }

    /**
     * Double-checked locking. The volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each building
     * one.
     */
    public static DownLoadVideoServe getInstance() {
        if (mInstance == null) {
            synchronized(DownLoadVideoServe.class){
                if(mInstance == null){
                    mInstance = new DownLoadVideoServe();
                }
            }
        }

        return mInstance;
    }

    /**
     * 开始下载视频
     *
     * @param requestDownLoadTask
     * @param listener
     */
    public void startDownloadVideo(RequestDownLoadTask requestDownLoadTask, DownLoadVideoListener listener){
        handler.handleTask(requestDownLoadTask,listener);
    }

    /**
     * 取消下载任务
     * @param listener
     */
    public void cancelDownloadVideo(DownLoadVideoListener listener){
        handler.cancelTask(listener);
    }

    /**
     * 下载视频回掉函数
     */
    public interface DownLoadVideoListener{

        /**
         * 下载失败
         */
        void onDonLoadFail();

        /**
         * 任务进度更新
         * @param percentage 进度 0～100
         */
        void onDonLoadProgress(String handlerTag,float percentage);

        /**
         * 下载完成
         */
        void onDonLoadFinish(String outputPath);

        /**
         * 下载任务取消
         */
        void onDonLoadCancel();
    }
}
