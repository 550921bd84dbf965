/*
 * Android service that downloads queued resource files one at a time. It runs in the foreground
 * from onCreate. Each start command schedules dispatchTask on a background thread. dispatchTask
 * pulls the next task from ResDownloadHelper only when no task is already downloading, then
 * downloads the file into the task's folder. After the download it checks the MD5 and reports
 * progress, success or failure back to ResDownloadHelper. The service stops itself when started
 * with a null intent or when the queue gives no task.
 */
package com.brirevan.production.module.manager.resources.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Progress;
import com.brirevan.downloadlib.listener.OnDownloadListener;
import com.brirevan.downloadlib.listener.OnProgressListener;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.impl.ResDownloadHelper;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

/**
 *
 * 描述：下载 特效、音乐、文字 类资源下载服务
 */
public class ResourceDownloadService extends Service {
    private static final boolean DEBUG = true;

    private static final String TAG = "ResourceDownloadService";

    /**
     * Last progress fraction written to the log. It is reset to 0 for each new task and throttles
     * the progress logs.
     */
    private float mCurrentProgressLog;

    private static final int NOTIFICATION_ID = 0x1401;

    /**
     * 每隔10%打印一次log
     */
    private static final float PROGRESS_PRINT_LOG_STEP = 0.1f;
    /**
     * Fraction that marks a finished download, which is always logged.
     */
    private static final float PROGRESS_MAX = 1.0f;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate.");
        LogUtil.i(TAG, "Download Service startForegroundService for 8.0");
        // Calls startForeground as soon as the service is created, using a notification that has a
        // channel on Android 8.0 and later, so the service can run in the foreground.
        this.startForeground(NOTIFICATION_ID, getNotification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no work to do, so the service stops. START_NOT_STICKY asks the
        // system not to recreate the service after it is killed.
        if (null == intent) {
            LogUtil.e(TAG, "onStartCommand: intent is null.");
            stopSelf();
            return Service.START_NOT_STICKY;
        } else {
            // onStartCommand returns at once, and each start command schedules its own dispatch on
            // a background thread.
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    dispatchTask();
                }
            });
            return Service.START_NOT_STICKY;
        }
    }

    /**
     * Synchronized so that the check for a running task and the start of a new one happen
     * together. Two dispatches that overlap cannot both start a task.
     */
    private synchronized void dispatchTask() {
        LogUtil.i(TAG, "dispatchTask.");

        // 是否有 task 在下载
        if (ResDownloadHelper.getInstance(this).getRealDownloadingTask() != null) {
            LogUtil.i(TAG, "dispatchTask: has task doing. ");
            return;
        }

        // 从队列获取一个下载任务
        DownloadTask downloadTask = ResDownloadHelper.getInstance(this).startNewDownloadingTask();
        if (downloadTask == null) {
            LogUtil.w(TAG, "dispatchTask: waitSticker is empty, quit service. ");
            stopSelf();
            return;
        }
        createDownloadTask(downloadTask.getLocalFolderPath(), downloadTask.getFileName(), downloadTask.getResourceUrl(), downloadTask.getFileMd5());
    }

    private void createDownloadTask(String localFolderPath, String fileName, String resourceUrl, String fileMd5) {
        LogUtil.d(TAG, "createDownloadTask: folderPath = [" + localFolderPath + "], fileName = [" + fileName + "], downloadUrl = [" + resourceUrl + "], fileMd5 = [" + fileMd5 + "]");
        mCurrentProgressLog = 0.0f;
        // The full path is used for both the MD5 check and the cleanup.
        final String fileFullPath = localFolderPath + File.separator + fileName;
        Download.download(this, resourceUrl, localFolderPath, fileName)
                .setNetWorkType(1)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // The cast to float comes before the division, so the rate is fractional:
                        // 512 of 2048 bytes gives 0.25. A total of 0 yields NaN or Infinity
                        // instead of throwing.
                        float downloadRate = (float) progress.currentBytes / progress.totalBytes;
                        // Logs only when progress has risen more than 0.1 above the last logged
                        // value, or equals 1.0. For example, from a baseline of 0.0, an update at
                        // 0.05 is skipped, 0.12 is logged and becomes the new baseline, and the
                        // next log needs a value above 0.22.
                        if (downloadRate - mCurrentProgressLog > PROGRESS_PRINT_LOG_STEP || downloadRate == PROGRESS_MAX) {
                            mCurrentProgressLog = downloadRate;
                            LogUtil.i(TAG, "DownloadTask#onProgress: " + mCurrentProgressLog + ", FileFullPath: " + fileFullPath);
                        }
                        // Every update is forwarded to the helper, whether or not it was logged.
                        ResDownloadHelper.getInstance(ResourceDownloadService.this).onDownloadProgressUpdate(downloadRate);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // A completed download can still contain wrong bytes, so success is
                        // reported only when the MD5 matches. Otherwise the file is deleted and
                        // the task is reported as failed.
                        boolean isValid = checkValidFile(fileFullPath, fileMd5);
                        LogUtil.i(TAG, "onDownloadComplete: isValid = " + isValid + ", fileFullPath: " + fileFullPath);
                        if (isValid) {
                            ResDownloadHelper.getInstance(ResourceDownloadService.this).onTaskDownloadSuccess();
                        } else {
                            deleteErrorFile(fileFullPath);// 下载数据错误，删除
                            ResDownloadHelper.getInstance(ResourceDownloadService.this).onTaskDownloadFailed();
                        }
                    }

                    @Override
                    public void onError(com.brirevan.downloadlib.internal.Error error) {
                        // A null error is ignored; nothing is logged or deleted and no failure is
                        // reported.
                        if (error == null) {
                            return;
                        }
                        LogUtil.e(TAG, "download error. " + error.toString());
                        deleteErrorFile(fileFullPath);
                        ResDownloadHelper.getInstance(ResourceDownloadService.this).onTaskDownloadFailed();
                    }

                });
    }

    /**
     * 校验下载文件是否有效
     *
     * @param downloadFileFullPath 下载 zip 存放的完整路径
     * @param downloadZipFileMd5   需要对比的 zip 的 md5
     * @return true：文件存在，且 md5 正确；false：文件不存在，或 md5 错误
     */
    private boolean checkValidFile(String downloadFileFullPath, String downloadZipFileMd5) {
        // A null or empty digest counts as invalid. The comparison ignores case, so hex in upper
        // or lower case matches, and a null expected MD5 never matches.
        String downloadFileMd5 = FileUtil.getMd5(downloadFileFullPath);
        LogUtil.i(TAG, "checkValidFile: downloadFileMd5: " + downloadFileMd5);
        if (TextUtils.isEmpty(downloadFileMd5)) {
            return false;
        }
        // 忽略大小写的比较
        return downloadFileMd5.equalsIgnoreCase(downloadZipFileMd5);
    }

    /**
     * 删除下载失败的文件或解压失败的文件目录
     *
     * @param downloadFileFullPath 下载 zip 存放的完整路径
     */
    private void deleteErrorFile(String downloadFileFullPath) {
        // 文件删除错误时，不需要再重试删除，不影响流程即可
        boolean result = FileUtils.deleteDir(downloadFileFullPath);
        LogUtil.i(TAG, "deleteErrorFile: result: " + result + ", FilePath: " + downloadFileFullPath);
    }


    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        // Android 8.0 and later refuse a foreground notification without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
            // The channel id and name both reuse TAG. Creating a channel whose id already exists
            // does not add a second channel.
            builder.setChannelId(TAG);
        }
        // The title and text are fixed strings.
        builder.setContentTitle("ResourceDownloadService");
        builder.setContentText("ResourceDownloadService");
        return builder.build();
    }
}
