/*
 * Runs the home feed on a RecyclerView whose first row is a UserInfoShowView header and whose
 * later rows are videos. onViewCreated wires the header and the account and publish listeners,
 * then asks the presenter for the first page. loadVideoDetailFinish hands each loaded list to the
 * multi-play manager and, for a first page, starts playback after a short delay. On scroll, the
 * feed checks whether a new video has snapped into place, and if so the presenter may append more.
 * Registrations made in onViewCreated are undone in onDestroyView.
 */
package com.brirevan.business.content.module.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.business.content.module.adapter.VLogHomeAdapter;
import com.brirevan.business.content.module.base.BaseMultiPlayVideoFragment;
import com.brirevan.business.content.module.base.IMultiVideoListScrolledHandle;
import com.brirevan.business.content.module.interfaces.IBackToHomeListener;
import com.brirevan.business.content.module.interfaces.IVLogHomeView;
import com.brirevan.business.content.module.presenter.VLogHomePresenter;
import com.brirevan.business.content.module.upload.bean.UploadConstants;
import com.brirevan.business.content.module.upload.service.PublishServeImpl;
import com.brirevan.business.content.widget.TimeOutDialog;
import com.brirevan.business.content.widget.UserInfoShowView;
import com.brirevan.common.bean.AccountInfoChangeEventBean;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.JumpManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.common.weiget.floatview.GlobalFloat;
import com.brirevan.common.weiget.floatview.data.FloatConfig;
import com.brirevan.common.weiget.floatview.widget.ParentFrameLayout;
import com.brirevan.log.LogUtil;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.interfaces.UserInfoChangeListener;
import com.brirevan.vlog.business.content.R;

import java.util.List;

/**
 * The home screen's video feed: the header UserInfoShowView, then one video a page. Its data comes
 * from VLogHomePresenter, its playback from the base class's CommonMultiPlayVideoManger.
 */
public class VLogHomeFragment extends BaseMultiPlayVideoFragment<IVLogHomeView, VLogHomePresenter>
        implements IVLogHomeView, IMultiVideoListScrolledHandle, IBackToHomeListener,
        UserInfoShowView.DealSpaceEnoughCallback, UserInfoChangeListener,
        PublishServeImpl.PublishStateListener {

    private static final String TAG = "VLogHomeFragment";

    /**
     * Playback of the first video waits this long, so the new list is laid out first.
     */
    private static final int DELAY_PLAY_VIDEO = 50;

    /**
     * Set when the feed is to start again from its first page the next time home is shown.
     */
    private boolean hasFirstInit;

    private RecyclerView rvVLog;

    private UserInfoShowView userInfoShowView;

    /**
     * One shared Runnable, so both publish outcomes post the same dismiss of the float found by
     * its tag.
     */
    private final Runnable dismissUploadFloat = new Runnable() {
        @Override
        public void run() {
            GlobalFloat.dismiss(UploadConstants.UPLOAD_FLOAT_VIEW_TAG);
        }
    };

    /**
     * Returns a new fragment on every call, not a shared one.
     */
    public static VLogHomeFragment getInstance() {
        return new VLogHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v_log_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        userInfoShowView = new UserInfoShowView(getActivity());
        // RecyclerView.LayoutParams because the header is added as a row. MATCH_PARENT in both
        // directions makes it fill a whole page, as each video does.
        userInfoShowView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        userInfoShowView.addLifecycleObserver(this, userInfoShowView);
        userInfoShowView.setDealSpaceEnoughCallback(this);
        mAdapter.setBackToHomeListener(this);
        // From here on, position 0 is the header, and the first video sits at
        // getHeaderViewCount().
        mAdapter.setHeaderView(userInfoShowView);
        presenter.setUserInfoShowView(userInfoShowView);
        AccountInfoServiceImpl.getInstance(getActivity()).addAccountInfoChangeListener(this);
        PublishServeImpl.getInstance(getActivity()).setPublishStateListener(this);
        presenter.registerBroadcastReceiver();
        presenter.initTimeLimit();
        // Loads a first page (not a load-more), starting from the adapter's current data list.
        presenter.loadVideoDetailList(mAdapter.getDataList(), false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start, so onDealSpaceEnough answers from a fresh value after the user
        // comes back from the space manager.
        presenter.refreshSystemSpaceEnough();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.recordVLogPlayDurationToDb();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onViewCreated before the view goes away.
        presenter.unregisterBroadcastReceiver();
        AccountInfoServiceImpl.getInstance(getActivity()).removeAccountInfoChangeListener(this);
        PublishServeImpl.getInstance(getActivity()).removePublishStateListener();
        super.onDestroyView();
    }

    @Override
    public VLogHomePresenter createPresenter() {
        return new VLogHomePresenter(getActivity());
    }

    @Override
    public RecyclerView loadVideoRecyclerView() {
        // Also sets rvVLog, which backToHome and loadVideoDetailFinish use. getView() is non-null
        // only after onCreateView has returned.
        rvVLog = getView().findViewById(R.id.rv_main_content);
        return rvVLog;
    }

    @Override
    public int loadBusinessPlayScenes() {
        return 0;
    }

    @Override
    public TimeOutDialog loadTimeOutDialog() {
        TimeOutDialog timeOutDialog = new TimeOutDialog(getActivity());
        // The timeout dialog can bring the feed back to its header through backToHome.
        timeOutDialog.setBackToHomeListener(this);
        return timeOutDialog;
    }

    @Override
    public IMultiVideoListScrolledHandle loadMultiVideoListScrolledHandle() {
        return this;
    }

    public void setHasFirstInit(boolean hasFirstInit) {
        this.hasFirstInit = hasFirstInit;
    }

    /**
     * Brings the feed back to its header; after setHasFirstInit(true) it also loads a new first
     * page, reporting what was watched.
     */
    @Override
    public void backToHome() {
        // rvVLog is set only once loadVideoRecyclerView has run; before that there is nothing to
        // scroll.
        if (rvVLog == null) {
            return;
        }
        getMultiPlayVideoManger().executeCommandWithCurrentVideo(1);
        rvVLog.scrollToPosition(0);
        // Records the header row as the last played position, so isHandleScrolledBusiness treats
        // the next snapped video as new.
        getMultiPlayVideoManger().recordPrePlayerPosition(0);
        if (hasFirstInit) {
            // Cleared before loading, so a second backToHome does not load the first page again.
            hasFirstInit = false;
            presenter.loadVideoDetailList(mAdapter.getDataList(), false);
        }
    }

    @Override
    public void loadVideoDetailFinish(List<DbProductionData> productionDataList, boolean isLoadMore) {
        if (isLoadMore) {
            // Appended videos leave the current position and playback alone.
            getMultiPlayVideoManger().appendVideoDetailList(productionDataList);
            return;
        }
        getMultiPlayVideoManger().setVideoDetailList(productionDataList);
        // a new first page opens on its first video, below the header
        rvVLog.scrollToPosition(mAdapter.getHeaderViewCount());
        // With the header set, this records position 1, the first video, so scrolling from it is
        // measured against that row.
        getMultiPlayVideoManger().recordPrePlayerPosition(mAdapter.getHeaderViewCount());
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                // isAdded skips the play if the fragment was detached during the delay. A false
                // result from the command is only logged.
                if (isAdded() && !getMultiPlayVideoManger().executeCommandWithCurrentVideo(0)) {
                    LogUtil.i(TAG, "loadVideoDetailFinish: no video shown to play");
                }
            }
        }, DELAY_PLAY_VIDEO);
    }

    @Override
    public void loadVideoDetailError() {
        VLogToastUtil.showShortCover(getActivity(), ResourceUtil.getString(R.string.net_error));
    }

    /**
     * Content the parent closed is told on its own screen; an empty answer leaves the header alone.
     */
    @Override
    public void loadEmptyVideoView(boolean isViewEmpty) {
        LogUtil.i(TAG, "loadEmptyVideoView: " + isViewEmpty);
        if (isViewEmpty) {
            JumpManager.startActivity(getActivity(), NoVideoHintActivity.class, null);
        }
    }

    @Override
    public void showForbidDialog() {
        getMultiPlayVideoManger().showForbidDialog();
    }

    @Override
    public boolean isHandleScrolledBusiness(int dy) {
        // Example: previous position 1 and snapped view at 2 give true, so the presenter may
        // append. A result of -1 (nothing snapped) or the same position gives false, so a small
        // scroll within one page triggers nothing.
        int visiblePlayerPosition = getMultiPlayVideoManger().findRecyclerViewSnapViewPosition();
        return visiblePlayerPosition != -1
                && getMultiPlayVideoManger().getPrePlayerPosition() != visiblePlayerPosition;
    }

    @Override
    public void handleScrolledBusiness(int visiblePlayerPosition, VLogHomeAdapter adapter) {
        presenter.appendVideoDetailList(visiblePlayerPosition, adapter);
    }

    /**
     * A changed account (a rename, a new head, an account push) reaches the header.
     */
    @Override
    public void userInfoChange(AccountInfoChangeEventBean bean) {
        // getDbUserBean() is used without a null check, so the event must carry a user. The header
        // exists here because the listener is added after it is created.
        userInfoShowView.loadUserInfo(bean.getDbUserBean());
    }

    /**
     * A publish has started: the upload float, whose progress UploadService moves, comes over the
     * screen in front.
     */
    @Override
    public void onStartPublish() {
        // Read outside the Runnable, so the float uses the activity that was present when the
        // publish started.
        final Activity activity = getActivity();
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FloatConfig config = new FloatConfig();
                config.setFloatTag(UploadConstants.UPLOAD_FLOAT_VIEW_TAG);
                ParentFrameLayout floatView = new ParentFrameLayout(activity, config, null, 0);
                LayoutInflater.from(activity).inflate(R.layout.layout_float_upload, floatView);
                // Full width, content height, pinned to the bottom of its parent.
                floatView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                // The tag set on config is what dismissUploadFloat uses to find and remove this
                // float.
                GlobalFloat.show(config, floatView);
            }
        });
    }

    /**
     * The float goes when the publish ends; a success's result comes from the IM push, a failure
     * is told here.
     */
    @Override
    public void onPublishSuccess() {
        HandlerUtil.runOnUIThread(dismissUploadFloat);
    }

    @Override
    public void onPublishError() {
        HandlerUtil.runOnUIThread(dismissUploadFloat);
        VLogToastUtil.showShortCover(getActivity(), ResourceUtil.getString(R.string.publish_fail));
    }

    @Override
    public boolean onDealSpaceEnough(String action) {
        // true lets the caller go on. false sends the user to space management and tells the
        // caller to stop.
        if (presenter.isSystemSpaceEnough()) {
            return true;
        }
        LogUtil.i(TAG, action + ": system space is not enough");
        StorageUtil.jumpToSpaceManagerActivity(getActivity());
        return false;
    }
}
