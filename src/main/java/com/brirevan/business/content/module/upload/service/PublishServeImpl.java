/*
 * Runs the vlog publish flow as a single shared instance. bindUploadService must first bind
 * UploadService, whose binder uploads the files and reports back through the UploadVideoCallback
 * methods here. startPublishVLog stores the caption, type, activity and topic, builds a thumbnail
 * on an IO thread and hands the video and thumbnail to the binder. onUploadSuccess then sends the
 * publish request through UploadHttpProxy, and each outcome reaches the single
 * PublishStateListener. The stored text, type, ids and isPublishing are shared across these steps,
 * so a new start overwrites the values of any earlier publish.
 */
package com.brirevan.business.content.module.upload.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.brirevan.business.content.module.upload.bean.UploadConstants;
import com.brirevan.business.content.module.upload.bean.VideoTokenVoResponse;
import com.brirevan.business.content.module.upload.net.UploadHttpProxy;
import com.brirevan.business.content.module.upload.net.request.ReqPublishBean;
import com.brirevan.business.content.module.upload.net.response.RespPublishBean;
import com.brirevan.business.content.module.upload.utils.AppProcessUtil;
import com.brirevan.business.content.module.upload.utils.VideoUtil;
import com.brirevan.common.util.VLogVideoFileUtil;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.operation.IOperationService;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Notice
 * 1. 如果需要进行上传操作，请先调用 bindUploadService
 * <p>
 */
public class PublishServeImpl implements UploadService.UploadVideoCallback {
    private final static String TAG = "PublishServeImpl";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PublishServeImpl mPublishServeImpl;
    private Context context;
    private UploadHttpProxy httpProxy;
    private UploadService.UploadBinder mUploadBinder;
    private UploadService mUploadService;
    private PublishStateListener mPublishStateListener;
    private ServiceConnection mConnection;
    /**
     * Both this and isServiceConnection must be true before a publish may start, and
     * onServiceDisconnected clears both.
     */
    private boolean bindSucceed;
    private boolean isServiceConnection;
    private boolean isPublishing;

    private String currentUpLoadVideoText;
    private int currentVideoType;
    /**
     * -1 means no activity or topic. resetTopic restores it after a publish success or error, and
     * on success a topic id of 0 or more triggers a buried-point call.
     */
    private int mActivityId = -1;
    private int mTopicId = -1;
    private PublishServeImpl(Context context) {
        // The application context is kept because the instance lives for the whole process.
        this.context = context.getApplicationContext();
        httpProxy = new UploadHttpProxy(context);
    }

    /**
     * Only the first caller's context is used, and later calls return that instance whatever
     * context they pass.
     */
    public static PublishServeImpl getInstance(Context context) {
        if (mPublishServeImpl == null) {
            synchronized (PublishServeImpl.class) {
                if (mPublishServeImpl == null) {
                    mPublishServeImpl = new PublishServeImpl(context);
                }
            }
        }
        return mPublishServeImpl;
    }

    /**
     * 绑定上传服务
     */
    public void bindUploadService() {
        // The early return happens only when both flags are true; otherwise a new connection
        // object is created and bound again.
        if (isServiceConnection && bindSucceed) {
            return;
        }

        Intent intent = new Intent(context, UploadService.class);
        intent.setAction("com.brirevan.vlog.ACTION_UPLOAD_SERVICE_BIND");

        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtil.i(TAG, "onServiceConnected: ComponentName: " + name);
                mUploadBinder = (UploadService.UploadBinder) service;
                mUploadService = mUploadBinder.getService();

                //设置上传回调
                mUploadService.setCallback(PublishServeImpl.this);
                // The flag is set only after the callback is registered, so startPublishVLog never
                // hands work to a service that cannot report back.
                isServiceConnection = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.i(TAG, "onServiceConnected: ComponentName: " + name);
                bindSucceed = false;
                isServiceConnection = false;
            }
        };

        // Binding happens only when AppProcessUtil reports the app process. In any other process
        // bindSucceed stays false, and startPublishVLog refuses to publish.
        if (AppProcessUtil.isAppProcess(context.getApplicationContext())) {
            bindSucceed = context.getApplicationContext().bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE);
            LogUtil.i(TAG, "PublishServeImpl bindResult: " + bindSucceed);
        }
    }

    /**
     * 进行视频发布过程中状态和消息的回调
     */
    public void setPublishStateListener(PublishStateListener stateListener) {
        this.mPublishStateListener = stateListener;
    }

    /**
     * 将内部 StateListener 引用清除
     */
    public void removePublishStateListener() {
        this.mPublishStateListener = null;
    }

    /**
     * 开始发布 vLog 的过程
     */
    public void startPublishVLog(final String videoPath, int videoType, String videoText, int memorySync, int activityId, int topicId) {

        // When either flag is false, the call is dropped with only a log line, and the listener is
        // not told.
        if (!(isServiceConnection && bindSucceed)) {
            LogUtil.w(TAG, "publish service not connected");
            return;
        }

        if (TextUtils.isEmpty(videoPath)) {
            LogUtil.w(TAG, "videoPath is empty");
            return;
        }

        mActivityId = activityId;
        mTopicId = topicId;

        // State is set before onStartPublish, so a listener that calls isPublishing() from that
        // callback sees true.
        isPublishing = true;
        currentUpLoadVideoText = videoText;
        currentVideoType = videoType;

        if (mPublishStateListener != null) {
            mPublishStateListener.onStartPublish();
        }

        /**
         * 生成视频缩略图
         */
        Observable.just(false)
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        // The thumbnail path is derived from the video file's name. An empty path
                        // returns null, which the subscriber below treats as a failure.
                        String videoThumbFileName = VLogVideoFileUtil.getFileName(videoPath);

                        String thumbPath = VLogVideoFileUtil.getVideoThumbFilePath(videoThumbFileName);

                        LogUtil.i(TAG, "startPublishVLog thumb path:" + thumbPath);
                        if (TextUtils.isEmpty(thumbPath)) {
                            return null;
                        }
                        // The subscriber checks this returned path: a null or empty result ends
                        // the publish as an error.
                        return VideoUtil.saveThumb(videoPath, thumbPath, 320, 360);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String thumbPath) {
                        // There is no observeOn on this chain, so this code and its listener
                        // callbacks run on the IO thread, unlike those from publishVLog.
                        if (TextUtils.isEmpty(thumbPath)) {
                            isPublishing = false;
                            if (mPublishStateListener != null) {
                                mPublishStateListener.onPublishError();
                            }
                            return;
                        }
                        // The upload goes on inside the service, and its outcome returns through
                        // onUploadSuccess or onUploadFail.
                        mUploadBinder.readyToUploadVideo(videoPath, thumbPath, memorySync);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(TAG, "startPublishVLog fail:", throwable);
                        isPublishing = false;
                        if (mPublishStateListener != null) {
                            mPublishStateListener.onPublishError();
                        }
                    }
                });
    }

    private void publishVLog(VideoTokenVoResponse voResponse, int videoType, String text) {
        // The log text reports this length in milliseconds.
        long videoLength = VideoUtil.getVideoLength(voResponse.getLocalVideoPath());
        LogUtil.d(TAG, voResponse.getLocalVideoPath() + "的视频时长：" + videoLength + "ms");

        ReqPublishBean reqPublishBean = new ReqPublishBean();
        reqPublishBean.setVideo(voResponse.getSource().getKey());
        reqPublishBean.setVideoTransfer(voResponse.getTransfer().getKey());
        reqPublishBean.setCoverThum(voResponse.getSmallIcon().getKey());
        // The cast applies before the division, so the length becomes an int and then whole
        // seconds: 95400 ms gives 95.
        reqPublishBean.setDuration((int) videoLength / 1000);
        reqPublishBean.setCover(voResponse.getIcon().getKey());
        reqPublishBean.setText(text);
        reqPublishBean.setVideoType(getCheckIllegalTypeByVideoType(videoType));
        // memorySync is read back from the token response rather than from the value given to
        // startPublishVLog.
        reqPublishBean.setMemorySync(voResponse.getMemorySync());
        reqPublishBean.setActivityId(mActivityId);
        reqPublishBean.setTopicId(mTopicId);

        httpProxy.publishVLog(reqPublishBean).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespPublishBean>() {
                    @Override
                    public void onCompleted() {
                        // On success RxJava calls this after onNext; the error path never reaches
                        // it, so the caption is cleared only after a successful publish.
                        isPublishing = false;
                        currentUpLoadVideoText = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "publishVLog onError: ", e);
                        isPublishing = false;
                        if (mPublishStateListener != null) {
                            mPublishStateListener.onPublishError();
                        }
                        resetTopic();
                    }

                    @Override
                    public void onNext(RespPublishBean bean) {
                        LogUtil.i(TAG, "发布成功 :" + bean);
                        isPublishing = false;
                        if (mPublishStateListener != null) {
                            mPublishStateListener.onPublishSuccess();
                        }

                        // Only a topic id of 0 or more counts as a real topic here, because -1
                        // marks none.
                        if(mTopicId >= 0){
                            ServiceRouter.getService(IOperationService.class).publishTopicVideoBuriedPoint(mTopicId);
                        }
                        resetTopic();
                    }
                });
    }

    /**
     * Restores the -1 markers, so the next publish starts with no activity or topic until
     * startPublishVLog sets them.
     */
    private void resetTopic(){
        mActivityId = -1;
        mTopicId = -1;
    }

    public boolean isPublishing() {
        return isPublishing;
    }

    /**
     * 在上传成功之后需要进行发布
     */
    @Override
    public void onUploadSuccess(VideoTokenVoResponse voResponse) {
        // Uses the type and caption stored by the latest startPublishVLog call, since the service
        // callback does not carry them.
        publishVLog(voResponse, currentVideoType, currentUpLoadVideoText);
    }

    @Override
    public void onUploadFail(Throwable throwable) {
        // The topic and activity ids are not reset on this path; the next startPublishVLog
        // overwrites them.
        isPublishing = false;
        if (mPublishStateListener != null) {
            mPublishStateListener.onPublishError();
        }
        LogUtil.e(TAG, "onServiceConnected#onFail:", throwable);
    }

    private int getCheckIllegalTypeByVideoType(int videoType) {
        // POINT_VIDEO (1) maps to STRICT_CHECK_ILLEGAL, and every other value, including
        // NORMAL_VIDEO, maps to NORMAL_CHECK_ILLEGAL.
        if (videoType == UploadConstants.VideoType.POINT_VIDEO) {
            return ReqPublishBean.STRICT_CHECK_ILLEGAL;
        } else {
            return ReqPublishBean.NORMAL_CHECK_ILLEGAL;
        }
    }


    /**
     * onStartPublish is called on the caller's thread. onPublishError may arrive on an IO thread
     * or the main thread, and onPublishSuccess arrives on the main thread.
     */
    public interface PublishStateListener {
        void onStartPublish();

        void onPublishSuccess();

        void onPublishError();
    }
}
