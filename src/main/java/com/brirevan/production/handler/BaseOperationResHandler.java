/*
 * Gates a user action on a list of resource wrappers. partakeOperation first asks the subclass
 * whether each wrapper is supported, and shows one update-version dialog if any is not. It then
 * counts the wrappers waiting for download; with none, go2Target runs at once. Otherwise, if the
 * network is up, it shows a loading dialog, registers onDownloadListener for zip resources and
 * queues each waiting wrapper at the front of the download queue. The listener counts down
 * successes for listed resources and calls go2Target at zero, while clearData removes the listener
 * and closes the update dialog.
 */
package com.brirevan.production.handler;

import android.content.Context;

import com.brirevan.common.StartupManage;
import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.weiget.SimpleHintDialog;
import com.brirevan.discovery.service.production.IOperationResHandler;
import com.brirevan.framework.videoplayer.videocache.Preconditions;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.AbsResourceWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ResourceType;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.data.DownloadTask;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.module.manager.resources.impl.ResDownloadHelper;
import com.brirevan.production.weiget.ResourceLoadingDialog;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.video.production.module.veltatix.VeltatixSDK;
import com.brirevan.vlog.business.production.R;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 作品使用 资源 处理 的基类
 * 主要处理：
 * 1.使用的资源是否和当前手表兼容
 * 2.使用的资源是否都已经下载
 */
public abstract class BaseOperationResHandler<T extends AbsResourceWrapper> implements IOperationResHandler {

    /**
     * Used for dialogs, toasts, string lookups and the helper and manager singletons.
     */
    protected Context mContext;

    /**
     * Not used here; subclasses hand it unchanged to the screen they open in go2Target.
     */
    protected BaseTopic mBaseTopic;

    /**
     * Non-null as the constructor checks, but elements may be null, which the download loops and
     * findResourceWrapper skip.
     */
    protected List<T> mAbsResourceWrapperList;

    /**
     * Recreated on every checkResDownload call; it counts the wrappers still in state 1, and each
     * successful download of a listed resource brings it down by one.
     */
    protected AtomicInteger mTotalDownloadCount;

    /**
     * Shared SDK instance; subclasses initialize it through initVeltaTixSdk right before opening a
     * target screen.
     */
    protected VeltatixSDK veltatixSDK;

    /**
     * 更新手表版本的dialog
     */
    protected SimpleHintDialog mUpdateVersionDialog;

    /**
     * Created anew by showResourceLoadingDialog; closed when the last listed download succeeds or
     * any listed download fails.
     */
    protected ResourceLoadingDialog mResourceLoadingDialog;

    /**
     * Registered under getTag() for zip resources in checkResDownload and removed in clearData,
     * with this same final instance passed both times.
     */
    protected final ResDownloadHelper.OnDownloadListener onDownloadListener =
        new ResDownloadHelper.OnDownloadListener() {
            @Override
            public void onStartDownload(DownloadTask downloadTask) {
                LogUtil.d(getTag(), "onStartDownload： downloadTask = " + downloadTask);
            }

            @Override
            public void onDownloadSuccess(DownloadTask downloadTask) {
                LogUtil.d(getTag(), "onDownloadSuccess: resourceUrl = " + downloadTask.getResourceUrl());
                // Only a success whose resource is in this list counts down; only the exact zero
                // triggers navigation.
                if (findResourceWrapper(downloadTask.getProduceResourceName()) == null) {
                    return;
                }
                // Example: two wrappers waiting give a count of 2; the first matched success
                // leaves 1, the second leaves 0, which closes the dialog and navigates.
                int totalDownloadCount = mTotalDownloadCount.decrementAndGet();
                // Posts the DOWNLOADED state to the UI thread, so a later checkResDownload no
                // longer counts this wrapper.
                refreshDownloadState(downloadTask.getProduceResourceName());
                // Navigation happens once, when the last pending download finishes. A failure
                // never counts down; it closes the loading dialog and tells the user instead.
                if (totalDownloadCount == 0) {
                    dismissResourceLoadingDialog();
                    go2Target();
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask downloadTask) {
                LogUtil.d(getTag(), "onDownloadFailed: resourceUrl = " + downloadTask.getResourceUrl());
                // Failures of unrelated tasks are ignored, so they do not close this handler's
                // dialog or show its toast.
                if (findResourceWrapper(downloadTask.getProduceResourceName()) == null) {
                    return;
                }
                // The counter is left unchanged; a new attempt through partakeOperation rebuilds
                // it from the wrappers' current states.
                dismissResourceLoadingDialog();
                ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_net_error));
            }

            @Override
            public void onDownloadProgressUpdate(DownloadTask downloadTask) {

            }
        };

    public BaseOperationResHandler(Context context, BaseTopic baseTopic, List<T> absResourceWrapperList) {
        // Each argument must be non-null; checkNotNull hands the value back for assignment.
        mContext = Preconditions.checkNotNull(context);
        mBaseTopic = Preconditions.checkNotNull(baseTopic);
        mAbsResourceWrapperList = Preconditions.checkNotNull(absResourceWrapperList);
        // The SDK singleton is fetched with the application context rather than the given one.
        veltatixSDK = VeltatixSDK.getInstance(context.getApplicationContext());
    }

    /**
     * 跳转的目标
     */
    public abstract void go2Target();

    /**
     * 判断当前手表是否支持该资源
     *
     * @return 当前版本是否支持
     */
    public abstract boolean isCurrentWatchSupportByRes(T t);

    /**
     * Serves both as the log tag and as the key under which the download listener is registered
     * and removed.
     */
    public abstract String getTag();

    @Override
    public void partakeOperation() {
        LogUtil.d(getTag(), "partakeOperation");
        // An empty list does nothing: no dialog, no download and no navigation.
        if (CollectionUtil.isEmpty(mAbsResourceWrapperList)) {
            LogUtil.d(getTag(), "mAbsResourceWrapperList is empty");
            return;
        }
        // The download check runs only when every wrapper is supported; otherwise the update
        // dialog from checkResSupport stays on screen.
        if (!checkResSupport()) {
            return;
        }
        checkResDownload();
    }

    @Override
    public void clearData() {
        // Removes the listener registered in checkResDownload, using the same tag and instance.
        ResDownloadHelper.getInstance(mContext)
            .unregisterDownloadListener(getTag(), onDownloadListener);
        dismissUpdateVersionDialog();
    }

    public boolean checkResSupport() {
        boolean isCurrentWatchSupport = true;
        // &= does not short-circuit, so isCurrentWatchSupportByRes runs for every wrapper even
        // after one fails; the result is true only if all pass.
        for (int index = 0; index < mAbsResourceWrapperList.size(); index++) {
            T t = mAbsResourceWrapperList.get(index);
            isCurrentWatchSupport &= isCurrentWatchSupportByRes(t);
        }
        LogUtil.d(getTag(), "checkResSupport: isCurrentWatchSupport = " + isCurrentWatchSupport);
        if (!isCurrentWatchSupport) {
            // A single dialog is shown, however many wrappers are unsupported.
            showUpdateVersionDialog(mContext);
        }
        return isCurrentWatchSupport;
    }

    /**
     * 检查资源下载情况
     * 1.判断是否有需要下载的资源，如果没有则直接跳转
     * 2.网络是否正常，如果网络不正常则提示用户,
     * 如果有网络则 注册监听并 把需要下载的资源插入到 下载队列
     */
    public void checkResDownload() {
        LogUtil.d(getTag(), "checkResDownload");
        // A fresh counter each call, so decrements from an earlier attempt do not carry into this
        // one.
        mTotalDownloadCount = new AtomicInteger(0);
        for (int index = 0; index < mAbsResourceWrapperList.size(); index++) {
            T templateWrapper = mAbsResourceWrapperList.get(index);
            // Only waiting wrappers count; wrappers that are downloading, downloaded or need no
            // download are treated as ready.
            if (templateWrapper != null && templateWrapper.getDownloadState() == ViewDownloadState.WAITING_DOWNLOAD) {
                mTotalDownloadCount.incrementAndGet();
            }
        }
        LogUtil.d(getTag(), "checkResDownload：mTotalDownloadCount = " + mTotalDownloadCount.get());
        // Example: if every wrapper is DOWNLOADED or NOT_NEED_DOWNLOAD the count is 0, so
        // navigation happens without touching the network.
        if (mTotalDownloadCount.get() == 0) {
            go2Target();
            return;
        }
        // Offline, only a toast is shown; no loading dialog, no listener and nothing queued.
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.load_net_error));
            return;
        }
        showResourceLoadingDialog();
        // Registered before tasks are queued, so that callbacks for them reach the listener.
        ResDownloadHelper.getInstance(mContext).registerDownloadListener(
            getTag(), onDownloadListener, ResourceType.RESOURCE_ZIP);
        for (int index = 0; index < mAbsResourceWrapperList.size(); index++) {
            T t = mAbsResourceWrapperList.get(index);
            if (t != null) {
                // Each non-null wrapper goes through the state switch; only waiting ones produce a
                // task, matching the count above.
                dealSingleResDownload(t);
            }
        }
    }

    private void dealSingleResDownload(AbsResourceWrapper absResourceWrapper) {
        // Any state other than the four listed throws a RuntimeException naming it.
        switch (absResourceWrapper.getDownloadState()) {
            case ViewDownloadState.WAITING_DOWNLOAD:
                // The task is built from the wrapper's db resource and the produce type derived
                // from it, as a zip resource.
                DownloadTask downloadTask = ResDownloadHelper.getInstance(mContext).createDownloadingTask(
                    ProduceResManager.getInstance(mContext).getProduceTypeByDbData(absResourceWrapper.getDbResource()),
                    absResourceWrapper.getDbResource(),
                    ResourceType.RESOURCE_ZIP
                );
                // Inserted at the head of the queue, ahead of tasks already waiting there.
                ResDownloadHelper.getInstance(mContext).addDownloadTaskToFirst(downloadTask);
                break;
            case ViewDownloadState.NOT_NEED_DOWNLOAD:
            case ViewDownloadState.DOWNLOADING:
            case ViewDownloadState.DOWNLOADED:
                break;
            default:
                throw new RuntimeException("Unknown download state: " + absResourceWrapper.getDownloadState());
        }
    }

    /**
     * Linear search on the db resource name; the first match wins, so duplicate names resolve to
     * the earliest wrapper, and null is returned when none match.
     */
    private T findResourceWrapper(String sourceName) {
        for (int index = 0; index < mAbsResourceWrapperList.size(); index++) {
            T t = mAbsResourceWrapperList.get(index);
            if (t != null && Objects.equals(t.getDbResource().getName(), sourceName)) {
                return t;
            }
        }
        return null;
    }

    private void showResourceLoadingDialog() {
        // Closes any dialog still showing before a new one replaces the field.
        dismissResourceLoadingDialog();
        mResourceLoadingDialog = new ResourceLoadingDialog(mContext);
        mResourceLoadingDialog.show();
    }

    private void dismissResourceLoadingDialog() {
        // Does nothing when no dialog is showing, so both the success and failure paths can call
        // it.
        if (mResourceLoadingDialog != null && mResourceLoadingDialog.isShowing()) {
            mResourceLoadingDialog.dismiss();
            mResourceLoadingDialog = null;
        }
    }

    //==================================更新版本dialog start=====================================//
    private void showUpdateVersionDialog(Context context) {
        // Closes any earlier update dialog so only one is kept in the field.
        dismissUpdateVersionDialog();
        mUpdateVersionDialog = SimpleHintDialog.builder(context)
            .setContent(context.getString(R.string.please_update_version))
            .build();
        mUpdateVersionDialog.show();
    }

    private boolean isUpdateVersionDialogShowing() {
        return mUpdateVersionDialog != null && mUpdateVersionDialog.isShowing();
    }

    private void dismissUpdateVersionDialog() {
        if (mUpdateVersionDialog != null && mUpdateVersionDialog.isShowing()) {
            mUpdateVersionDialog.dismiss();
            mUpdateVersionDialog = null;
        }
    }
    //==================================更新版本dialog end=======================================//

    protected void refreshDownloadState(String sourceName) {
        LogUtil.d(getTag(), "refreshDownloadState: sourceName = " + sourceName);
        // The lookup and state change run on the UI thread, whatever thread delivers the download
        // callback.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Looked up again by name, since only the name is carried into the runnable.
                T t = findResourceWrapper(sourceName);
                if (t != null) {
                    t.setDownloadState(ViewDownloadState.DOWNLOADED);
                }
            }
        });
    }

    protected void initVeltaTixSdk() {
        // The same label is passed to the start and end calls around tryInitSDK.
        StartupManage.startMethodStartupTime("初始化美摄");
        veltatixSDK.tryInitSDK();
        StartupManage.endMethodStartupTime("初始化美摄");
    }

    protected void releaseVeltaTixSDk() {
        veltatixSDK.releaseVeltaTixSDK();
    }
}
