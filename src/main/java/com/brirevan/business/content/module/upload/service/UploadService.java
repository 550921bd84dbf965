/*
 * Bound Android service that uploads a local video and its cover image to Qiniu cloud storage and
 * reports one result through a registered callback. readyToUploadVideo checks the paths and the
 * network, and getUploadToken fetches upload tokens on an RxJava io thread. It then starts two
 * uploadToQINiu calls that share a CountDownLatch of two, and handleUploadCallback blocks that
 * thread until both finish or time out. A per-token Boolean in currentUpLoadStateMap starts true
 * and any failure sets it false; the final report reads it and removes the entry.
 */
package com.brirevan.business.content.module.upload.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brirevan.business.content.module.upload.bean.VideoTokenParam;
import com.brirevan.business.content.module.upload.bean.VideoTokenVoResponse;
import com.brirevan.business.content.module.upload.net.UploadHttpProxy;
import com.brirevan.business.content.module.upload.utils.MD5Utils;
import com.brirevan.business.content.widget.SettingSeekBar;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.weiget.floatview.GlobalFloat;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.vlog.business.content.R;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * @desc 视频上传后台服务
 */
public class UploadService extends Service {
    private static final String TAG = "UploadService";

    public static final String ACTION_BIND = "com.brirevan.vlog.ACTION_UPLOAD_SERVICE_BIND";

    /**
     * Upper bound in milliseconds (60 000) on how long handleUploadCallback waits for both the
     * video and the cover upload together; it is not a limit per file.
     */
    public static final long UPLOAD_TIME_OUT = 60 * 1000;

    public UploadHttpProxy httpProxy;

    /**
     * Created in onCreate and handed to every client in onBind, so bound clients reach this
     * instance through it.
     */
    public UploadBinder mUploadBinder;

    /**
     * Single listener; when it is null, onNext starts no upload at all and the pre-checks report
     * nothing.
     */
    private UploadVideoCallback callback;

    /**
     * Success flag per fetched token: set true before the two uploads start, set false by any
     * failure or timeout, read once by handleUploadCallback and then removed.
     */
    private HashMap<VideoTokenVoResponse, Boolean> currentUpLoadStateMap = new HashMap<>();

    public UploadService() {
    }

    /**
     * Lets a bound client get the service instance or start an upload without a cast;
     * readyToUploadVideo just forwards to the service method.
     */
    public class UploadBinder extends Binder {

        public UploadService getService() {
            return UploadService.this;
        }

        public void readyToUploadVideo(String videoPath, String videoCoverPath, int memorySync) {
            UploadService.this.readyToUploadVideo(videoPath, videoCoverPath, memorySync);
        }
    }

    /**
     * For each token that reaches handleUploadCallback, exactly one of these is called. A failed
     * pre-check or a token request error calls onUploadFail directly.
     */
    public interface UploadVideoCallback {
        void onUploadSuccess(VideoTokenVoResponse videoTokenVo);

        void onUploadFail(Throwable throwable);
    }

    /**
     * Must be set before readyToUploadVideo, because onNext checks it when the token arrives and
     * skips the uploads if it is still null.
     */
    public void setCallback(UploadVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "绑定了上传服务");
        return mUploadBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "解绑了上传服务");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so the binder returned there already exists.
        mUploadBinder = new UploadBinder();
        httpProxy = new UploadHttpProxy(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 准备上传
     *
     * @param videoPath 视频路径
     * @param videoCoverPath 封面路径
     */
    public void readyToUploadVideo(String videoPath, String videoCoverPath, int memorySync) {
        // Both paths are required, because the video and the cover are always uploaded as a pair.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoCoverPath)) {
            if (callback != null) {
                callback.onUploadFail(new Throwable("error! videoTokenParam is null"));
            }
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            if (callback != null) {
                callback.onUploadFail(new Throwable("error! videoTokenParam is null"));
            }
            return;
        }
        // The empty-path and offline cases above end here with one onUploadFail each and never
        // request a token.
        getUploadToken(videoPath, videoCoverPath, memorySync);
    }

    /**
     * 设置watch上传视频请求参数， 获取上传token
     *
     * @param videoPath 视频路径
     * @param videoCoverPath  封面路径
     * @param memorySync             同步标记，写入返回的token对象
     */
    private void getUploadToken(final String videoPath, final String videoCoverPath,
                                final int memorySync) {
        VideoTokenParam videoTokenParam = new VideoTokenParam();
        videoTokenParam.setFormat(VideoTokenParam.MP4_FORMAT);
        videoTokenParam.setIconFormat(VideoTokenParam.THUMBNAIL_FORMAT);
        // The hash comes from the cover path string, not from the image bytes; see
        // MD5Utils.getPhotoMd5.
        videoTokenParam.setMd5(MD5Utils.getPhotoMd5(videoCoverPath));
        videoTokenParam.setSendType(VideoTokenParam.VIDEO_SEND_TYPE);
        // There is no observeOn, so onNext, both upload starts and the blocking latch wait all run
        // on the io scheduler thread.
        httpProxy.getUploadVideoToken(videoTokenParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<VideoTokenVoResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(TAG, "uploadVideo#onError", throwable);
                        if (callback != null) {
                            callback.onUploadFail(throwable);
                        }
                    }

                    @Override
                    public void onNext(VideoTokenVoResponse videoTokenVo) {
                        // A null token or a missing callback ends the attempt silently, with no
                        // upload and no report.
                        if (callback != null && videoTokenVo != null) {
                            videoTokenVo.setMemorySync(memorySync);
                            // Seeding true means success is the default; only failures write to
                            // this entry before it is read.
                            currentUpLoadStateMap.put(videoTokenVo, true);
                            // A count of two, one per file; each uploadToQINiu call counts down
                            // exactly once, either for a missing file or on completion.
                            CountDownLatch countDownLatch = new CountDownLatch(2);
                            // 上传视频
                            uploadToQINiu(true, videoTokenVo, videoPath, countDownLatch);
                            // 上传封面
                            uploadToQINiu(false, videoTokenVo, videoCoverPath, countDownLatch);
                            // Blocks this io thread for up to UPLOAD_TIME_OUT until both uploads
                            // have counted down.
                            handleUploadCallback(videoTokenVo, countDownLatch);
                        }
                    }
                });

    }

    /**
     * Waits for both uploads, then reports a single result. A timeout or interrupt is treated as
     * failure; otherwise the result depends only on the map entry.
     */
    private void handleUploadCallback(VideoTokenVoResponse videoTokenVo, CountDownLatch countDownLatch) {
        if(countDownLatch == null){
            return;
        }
        boolean finished = false;
        try {
            // await returns false on timeout; if the thread is interrupted, the catch leaves
            // finished false, so both cases count as failure.
            finished = countDownLatch.await(UPLOAD_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!finished) {
            currentUpLoadStateMap.put(videoTokenVo, false);
        }
        LogUtil.i(TAG, "handleUploadCallback countDownLatch");
        if (callback != null) {
            // If a late completion has already written false, the result is failure even though
            // the latch finished in time.
            Boolean currentUpLoadState = currentUpLoadStateMap.get(videoTokenVo);
            if (currentUpLoadState) {
                callback.onUploadSuccess(videoTokenVo);
            } else {
                callback.onUploadFail(new Exception("upload fail"));
            }
        }
        //上传完成后清除上传状态,默认是true
        currentUpLoadStateMap.remove(videoTokenVo);
    }



    /**
     * 清理源文件
     *
     * @param path 文件路径
     * @return 是否成功清理
     */
    public boolean clearSourceData(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean isSuccess = FileUtils.deleteFile(path);
        LogUtil.i(TAG, "clearSourceVideo path:" + path + " result:" + isSuccess);
        return isSuccess;
    }


    /**
     * 上传文件到七牛
     *
     * @param isVideo 是否为视频，否则为封面
     * @param result 上传token信息
     * @param filePath 本地文件路径
     * @param countDownLatch 上传完成后计数
     */
    private void uploadToQINiu(final boolean isVideo, final VideoTokenVoResponse result, final String filePath, final CountDownLatch countDownLatch) {
        String token;
        String key;
        if (isVideo) {
            token = result.getUploadToken();
            key = result.getSource().getKey();
            result.setLocalVideoPath(filePath);
        } else {
            token = result.getIconUploadToken();
            key = result.getIcon().getKey();
            result.setLocalThumbnailPath(filePath);
        }
        LogUtil.d(TAG, "uploadToQINiu: " + result);
        File file = new File(filePath);
        // A missing file marks the video as failed and counts the latch down, so handleUploadCallback
        // reports the one failure.
        if (!file.exists()) {
            LogUtil.i(TAG, "uploadToQINiu file not exists");
            if (isVideo) {
                // Only the video case closes the floating upload view, since only video progress
                // is drawn in it.
                GlobalFloat.dismiss("upload_view");
            }
            currentUpLoadStateMap.put(result, false);
            countDownLatch.countDown();
        } else {
            // A new UploadManager is created for each file, so the video and cover uploads do not
            // share an instance.
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    LogUtil.i(TAG, "complete key = " + key + " info = " + info + " response = " + response);
                    if (callback != null) {
                        Boolean currentUpLoadState = currentUpLoadStateMap.get(result);
                        boolean isUploadResult = false;
                        // A missing entry, as happens after a timeout has already reported and
                        // removed it, leaves the result false.
                        if (currentUpLoadState != null) {
                            // Success needs both a good response and no earlier failure, so once
                            // the other file has failed, this file also takes the failure path and
                            // its source is deleted.
                            isUploadResult = info.isOK() && currentUpLoadState;
                        }
                        LogUtil.i(TAG, "上传结果:" + isUploadResult + " currentUpLoadState:" + currentUpLoadState);
                        if (isUploadResult) {
                            // Returning here skips the source cleanup below, so a successful
                            // upload keeps its local file.
                            countDownLatch.countDown();
                            return;
                        }
                        currentUpLoadStateMap.put(result, false);
                        LogUtil.i(TAG, "key:" + key + " upload fail");
                    }
                    //上传失败后清除源文件
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(TAG, "clear sourceData filePath:" + filePath);
                            clearSourceData(filePath);
                        }
                    });
                    countDownLatch.countDown();
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {

                @Override
                public void progress(String key, double percent) {
                    // Cover uploads report no progress; only the video drives the floating view.
                    if (!isVideo) {
                        return;
                    }
                    LogUtil.i(TAG, "uploadVideoToQINiu: " + percent);
                    try {
                        // The floating view may already be closed, for example after a missing
                        // video file dismissed it.
                        View floatView = GlobalFloat.getFloatView("upload_view");
                        if (floatView == null) {
                            LogUtil.w(TAG, "update progress but view is not found! ");
                            return;
                        }
                        TextView content = (TextView) floatView.findViewById(R.id.tv_publish_hint);
                        View uploadProgress = floatView.findViewById(R.id.upb_upload);
                        View rlUpload = floatView.findViewById(R.id.rl_float_upload);
                        uploadProgress.setVisibility(View.VISIBLE);
                        rlUpload.setVisibility(View.VISIBLE);
                        // The bar takes 0 to 100, so Qiniu's fraction is scaled: a percent of 0.42
                        // becomes progress 42.
                        content.setText(String.format(getString(R.string.upload_publish_hint), 1));
                        ((SettingSeekBar) uploadProgress).setCanTouchProgress(false);
                        ((SettingSeekBar) uploadProgress).setProgress(((int) (percent * 100)));
                    } catch (Exception e) {
                        // Any lookup or cast error in the view is only logged, so a broken float
                        // view never stops the upload.
                        LogUtil.e(TAG, "update progress but view is not found! ", e);
                    }
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // Always returning false means an upload cannot be cancelled here; it ends
                    // only by completion or failure.
                    return false;
                }
            }));
        }
    }

}
