/*
 * Downloads the remote video for a task into the play-video cache directory as vlogId.mp4 through
 * the download library, and forwards byte progress as overall progress. The request and listener
 * are kept in fields because the library reports back through callbacks after
 * handleDownLoadVideoTask returns. On success it records the file path, adds its share to
 * overallProgress and starts the next stage. If adding the task fails or the download errors, it
 * reports failure to the listener, if there is one, and the chain stops. downloadId is set while a
 * download is in flight so that cancelling can stop it.
 */
package com.brirevan.business.content.serve.downloadvideo.handler;

import android.text.TextUtils;

import com.brirevan.business.content.serve.downloadvideo.DownLoadVideoServe;
import com.brirevan.business.content.serve.downloadvideo.RequestDownLoadTask;
import com.brirevan.common.util.FileManager;
import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.listener.OnAddTaskFailListener;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnPauseListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * <p>下载远程视频Url的下载处理器</p>
 */
public class DownLoadRemoteVideoHandler extends AbstractDownLoadVideoHandler {

    private static final String TAG = HANDLER_PREFIX +  DownLoadRemoteVideoHandler.class.getSimpleName();

    private static final int NOT_DOWNLOAD_ID = -1;

    private DownLoadVideoServe.DownLoadVideoListener downLoadVideoListener;

    private RequestDownLoadTask request;

    /**
     * The library's id for the running download. NOT_DOWNLOAD_ID means none, and
     * cancelDownLoadVideoTask only calls Download.cancel when the id is something else.
     */
    private int downloadId = NOT_DOWNLOAD_ID;

    @Override
    public void handleDownLoadVideoTask(final RequestDownLoadTask requestDownLoadTask,
                                           DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener) {
        setCurrentProgress(0);

        // Cleared at the start so that a cancel before the library returns an id skips
        // Download.cancel.
        downloadId = NOT_DOWNLOAD_ID;

        request = requestDownLoadTask;
        downLoadVideoListener = downLoadTaskListener;

        //下载视频
        downloadVideo();
    }

    @Override
    public void cancelDownLoadVideoTask(DownLoadVideoServe.DownLoadVideoListener downLoadTaskListener) {
        //取消下载
        if (downloadId != NOT_DOWNLOAD_ID){
            LogUtil.i(TAG,"cancel downLoadRemoteVideo");
            Download.cancel(downloadId);
        }

        handleNextCancelTask(downLoadTaskListener);
    }

    /**
     * 下载视频
     */
    private void downloadVideo() {

        // An empty URL returns with no listener callback; the check stage rejects such requests
        // earlier in the chain.
        if (TextUtils.isEmpty(request.getDownloadVideoUrl())) {
            return;
        }

        String downloadUrl = request.getDownloadVideoUrl();
        LogUtil.i(TAG,"the download url is :"+downloadUrl);


        final long startDownloadTime = System.currentTimeMillis();
        String outputDir = FileManager.getPlayVideoCachePath();
        // The file name comes from vlogId alone, so two tasks with the same vlogId write the same
        // file.
        String outputFileName = request.getVlogId() + ".mp4";
        final String fullVideoPath = outputDir + File.separator + outputFileName;
        downloadId = Download.download(request.getActivity().getApplicationContext(), downloadUrl, outputDir, outputFileName)
                .setNetWorkType(1)
                .build()
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        long endDownloadTime = System.currentTimeMillis();
                        long downloadTimeConsumption = endDownloadTime - startDownloadTime;

                        LogUtil.d(TAG, "pause download, download duration = " + downloadTimeConsumption);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // 100L keeps the multiplication in long arithmetic for large files, and
                        // the division truncates. Example: 30,000,000 of 120,000,000 bytes gives
                        // 25, which with overall 10 and ratio 0.45 is reported as 21.25.
                        int percentage = (int) (progress.currentBytes * 100L / progress.totalBytes);

                        if (downLoadVideoListener != null){
                            downLoadVideoListener.onDonLoadProgress(TAG,calculateRatioProgress(TAG,request,percentage));
                        }
                    }
                })
                .setOnAddTaskFailListener(new OnAddTaskFailListener() {
                    @Override
                    public void onAddTaskFail() {
                        LogUtil.d(TAG, "add download task fail");

                        // Cleared so that a later cancel does not try to stop a task the library
                        // never added.
                        downloadId = NOT_DOWNLOAD_ID;
                        if (downLoadVideoListener != null) {
                            downLoadVideoListener.onDonLoadFail();
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        long endDownloadTime = System.currentTimeMillis();
                        long downloadTimeConsumption = endDownloadTime - startDownloadTime;

                        LogUtil.d(TAG, "download complete, download duration = " + downloadTimeConsumption);

                        // Recorded on the task for the stages after this one.
                        request.setSourceVideoPath(fullVideoPath);
                        // Adds this stage's full share, 0.45 × 100 = 45, so an overall of 10
                        // becomes 55 before the next stage starts from it.
                        request.setOverallProgress(request.getOverallProgress() + getRatio() * 100);
                        // If this stage was cancelled, handleNextTask stops here instead of
                        // starting the next stage.
                        handleNextTask(request,downLoadVideoListener);

                        //归零下载id
                        downloadId = NOT_DOWNLOAD_ID;

                    }

                    @Override
                    public void onError(com.brirevan.downloadlib.internal.Error error) {
                        LogUtil.e(TAG, "download error:" + error);

                        // An error ends the chain here with a failure.
                        downloadId = NOT_DOWNLOAD_ID;
                        if (downLoadVideoListener != null) {
                            downLoadVideoListener.onDonLoadFail();
                        }
                    }
                });
    }
}
