/*
 * Builds the production home list by combining locally usable templates with an optional activity
 * entry fetched from the network, then hands the merged list to the view on the main thread.
 * initData runs both sources on the io scheduler and zips their single results through
 * getTemplateWrapperList, which places the entry at a server-given position and may set
 * needPositionOperation. Either source failing, or the entry switch being off, yields null instead
 * of an error, so the templates still reach the view. The rest wraps SDK init and release and
 * drives video players through one manager that remembers the current player.
 */
package com.brirevan.production.module.initial.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.StartupManage;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.util.swtich.ModuleSwitchUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.OperationWrapper;
import com.brirevan.production.module.initial.bean.TemplateWrapper;
import com.brirevan.production.module.initial.interfaces.IProductionView;
import com.brirevan.production.module.initial.net.ProductionHttpProxy;
import com.brirevan.production.module.initial.net.bean.ActivityEntryInfo;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.module.manager.resources.impl.TemplateResHelper;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.videoplayer.manager.CommonVideoPlayerManager;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * @Description 初始化presenter。
 */
public class ProductionPresenter extends MvpBasePresenter<IProductionView> {

    private static final String TAG = "ProductionPresenter";
    private Context mContext;
    private VeltatixSDK veltatixSDK;
    private CommonVideoPlayerManager mVideoPlayerManager;
    /**
     * Set to true by getTemplateWrapperList when the entry asks for index 0 while the first
     * template is a header; it is forwarded to the view with each initData result.
     */
    private boolean needPositionOperation;
    private ProductionHttpProxy mProductionHttpProxy;

    /**
     * The SDK singleton is obtained with the application context, while the player manager and
     * HTTP proxy are created fresh for each presenter.
     */
    public ProductionPresenter(Context context) {
        mContext = context;
        veltatixSDK = VeltatixSDK.getInstance(mContext.getApplicationContext());
        mVideoPlayerManager = new CommonVideoPlayerManager();
        mProductionHttpProxy = new ProductionHttpProxy(mContext);
    }

    public void initData() {
        Observable<ActivityEntryInfo> activityEntryInfoObservable =
                Observable.just("").flatMap(new Func1<String, Observable<ActivityEntryInfo>>() {
                            @Override
                            public Observable<ActivityEntryInfo> call(String s) {
                                // With the switch off, a single null entry is emitted so zip still
                                // gets one item from this source and the templates are shown
                                // alone.
                                if (!ModuleSwitchUtil.queryModuleSwitchByBoolean(ContextUtils.getContext(), 2782, false)) {
                                    LogUtil.d(TAG, "活动入口全网开关未打开");
                                    return Observable.just((ActivityEntryInfo) null);
                                }
                                return mProductionHttpProxy.activityEntry();
                            }
                        }
                )
                        .onErrorReturn(new Func1<Throwable, ActivityEntryInfo>() {
                            @Override
                            public ActivityEntryInfo call(Throwable throwable) {
                                VLogToastUtil.hintNetErrorOrFrequently(mContext, throwable.getMessage());
                                LogUtil.d(TAG, "activityEntryInfoObservable", throwable);
                                return null;
                            }
                        });


        Observable<List<TemplateWrapper>> templateWrapperListObservable =
                Observable.just("").map(new Func1<String, List<TemplateWrapper>>() {
                    @Override
                    public List<TemplateWrapper> call(String s) {
                        // If resource initialisation reports failure, null is emitted;
                        // getTemplateWrapperList then replaces it with an empty list.
                        boolean initResult = TemplateResHelper.getInstance(mContext).initResources();
                        if (!initResult) {
                            LogUtil.d(TAG, "initResult == " + initResult);
                            return null;
                        }

                        List<TemplateWrapper> templateWrappers = TemplateResHelper.getInstance(mContext).getUsefulResourceForBusiness();
                        // The usable list is read before the business update is started.
                        ProduceResManager.getInstance(mContext).startUpdateBusiness();
                        return templateWrappers;
                    }
                }).onErrorReturn(new Func1<Throwable, List<TemplateWrapper>>() {
                    @Override
                    public List<TemplateWrapper> call(Throwable throwable) {
                        LogUtil.d(TAG, "templateWrapperListObservable", throwable);
                        return null;
                    }
                });

        // Each source emits exactly one item, so zip calls the combiner once and the subscriber
        // gets one onNext.
        Observable.zip(templateWrapperListObservable, activityEntryInfoObservable, new Func2<List<TemplateWrapper>, ActivityEntryInfo, List<TemplateWrapper>>() {
                    @Override
                    public List<TemplateWrapper> call(List<TemplateWrapper> templateWrapperList, ActivityEntryInfo activityEntryInfo) {
                        return getTemplateWrapperList(templateWrapperList, activityEntryInfo);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<TemplateWrapper>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.e(TAG, "initData#onError: ", ex);
            }

            @Override
            public void onNext(List<TemplateWrapper> dbTemplates) {
                LogUtil.i(TAG, "onNext: dbTemplates.size: " + dbTemplates.size());
                // The view may have detached while loading ran, so the result is dropped in that
                // case.
                if (getView() != null) {
                    getView().initDataSuccess(dbTemplates, needPositionOperation);
                }
            }
        });
    }

    /**
     * Returns a non-null list: null templates become an empty list, and a null entry leaves the
     * list unchanged. A valid entry is wrapped and inserted at its index, shifted by one when the
     * first template has type 1, and appended when the index is past the end.
     */
    private List<TemplateWrapper> getTemplateWrapperList(List<TemplateWrapper> templateWrapperList, ActivityEntryInfo activityEntryInfo) {
        if (templateWrapperList == null) {
            LogUtil.d(TAG, "getTemplateWrapperList list is null");
            templateWrapperList = new ArrayList<>();
        }
        if (activityEntryInfo == null) {
            LogUtil.d(TAG, "getTemplateWrapperList activityEntryInfo is null");
            return templateWrapperList;
        }

        // The wrapper is created without a template and then carries the entry, so it occupies one
        // list slot like a template.
        OperationWrapper operationWrapper = new OperationWrapper(null);

        operationWrapper.setActivityEntryInfo(activityEntryInfo);
        int index = activityEntryInfo.getIndex();

        // An index of -1 or a missing activity id cannot be placed, so the entry is appended; on
        // an empty list it becomes the only item.
        boolean indexInvalid = index == -1 || activityEntryInfo.getActivityId() == null;
        if (indexInvalid || templateWrapperList.size() == 0) {
            templateWrapperList.add(operationWrapper);
            return templateWrapperList;
        }

        // 首项模板类型为1时，插入位置后移一位
        boolean hasHeader = templateWrapperList.size() > 0
                && templateWrapperList.get(0).getTemplateType() == 1;
        LogUtil.d(TAG, "getTemplateWrapperList size = " + templateWrapperList.size() + ", index = " + index);
        // Example: three templates with a type-1 header and index 0 set needPositionOperation,
        // move index to 1, and the entry lands second, just after the header.
        if (hasHeader) {
            if (index == 0) {
                needPositionOperation = true;
            }
            index++;
        }
        // Example: size 3 and index 5 give 3 < 6, so the entry is appended at position 3; size 3
        // and index 1 give 3 < 2 false, so it goes in at 1.
        boolean exceedSize = templateWrapperList.size() < index + 1;
        templateWrapperList.add(exceedSize ? templateWrapperList.size() : index, operationWrapper);
        return templateWrapperList;
    }


    /**
     * The SDK init call is wrapped in start and end markers with the same label so startup timing
     * records its duration.
     */
    public void initVeltaTixSdk() {
        StartupManage.startMethodStartupTime("初始化美摄");
        veltatixSDK.tryInitSDK();
        StartupManage.endMethodStartupTime("初始化美摄");
    }

    public void releaseVeltaTixSDk() {
        veltatixSDK.releaseVeltaTixSDK();
    }

    /**
     * Looks up one template by name on the io scheduler and passes it to the view on the main
     * thread; a null lookup result or a detached view means nothing is updated.
     */
    public void reloadTemplateAfterDownloadSuccess(String name) {
        Observable.just(name).map(new Func1<String, TemplateWrapper>() {
            @Override
            public TemplateWrapper call(String name) {
                return TemplateResHelper.getInstance(mContext).queryBusinessResource(name);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TemplateWrapper>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.e(TAG, "reloadTemplateAfterDownloadSuccess#onError: ", ex);
            }

            @Override
            public void onNext(TemplateWrapper template) {
                LogUtil.i(TAG, "reloadTemplateAfterDownloadSuccess#onNext: " + template);
                if (getView() != null && template != null) {
                    getView().updateResourceAfterDownloadSuccess(template);
                }
            }
        });
    }

    /**
     * 播放当前视频
     *
     * @param videoView  播放的视频View
     * @param url        播放链接
     */
    public void startPlayerVideo(XtcVideoPlayer videoView, String url) {
        //设置当前播放器
        mVideoPlayerManager.setCurrentVideoPlayer(videoView);
        // Registering the player first makes it the target of executeCommandWithCurrentVideo;
        // playback starts with false as the first argument.
        videoView.startPlay(false, url);
    }

    /**
     * Acts on the given player directly and does not change which player the manager treats as
     * current.
     */
    public void pausePlayerVideo(XtcVideoPlayer videoView) {
        videoView.pausePlay();
    }

    public void continuePlay(XtcVideoPlayer videoView) {
        videoView.continuePlay();
    }

    /**
     * 对当前视频执行命令
     */
    public void executeCommandWithCurrentVideo(int command, String url) {
        // Before any startPlayerVideo call there is no current player, and the command is ignored.
        XtcVideoPlayer videoView = mVideoPlayerManager.getCurrentVideoPlayer();
        if (videoView == null) {
            return;
        }
        // 0 starts the url, 1 pauses, 2 resumes and 3 resets; any other value does nothing.
        switch (command) {
            case 0:
                videoView.startPlay(false, url);
                break;
            case 1:
                videoView.pausePlay();
                break;
            case 2:
                videoView.continuePlay();
                break;
            case 3:
                videoView.resetVideo();
                break;
        }
    }

    /**
     * Releases players through the shared manager using the caller's id.
     */
    public void releasePlayer(int id){
        mVideoPlayerManager.releaseAllVideoManager(id);
    }

}
