/*
 * Drives playback in a vertically paged RecyclerView of video containers that snaps one item per
 * page. It starts the video of the snapped item when scrolling stops, and pauses or continues it
 * in response to dialogs, gestures, alarms, charging and the activity lifecycle. The constructor
 * wires it to the activity lifecycle, watch events, EventBus, a power-connected receiver, window
 * brightness and a quick setting window. Callers must then call bindToRecyclerView and initRv
 * before loading data with setVideoDetailList or appendVideoDetailList. Start, pause and continue
 * requests all go through executeCommandWithCurrentVideo, which resolves the current container
 * through the snap helper. Viewing time is saved when a container is detached and again for the
 * playing video when the activity is destroyed.
 */
package com.brirevan.business.content.module.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.VLogLinearLayoutManager;
import android.support.v7.widget.VLogPagerSnapHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirevan.business.content.event.VideoBrightnessEvent;
import com.brirevan.business.content.manager.QuickSettingWindowManager;
import com.brirevan.business.content.manager.VideoPlayerStateManager;
import com.brirevan.business.content.module.adapter.VLogHomeAdapter;
import com.brirevan.business.content.module.bean.PlayCommand;
import com.brirevan.business.content.module.interfaces.IBiuPlayAnimListener;
import com.brirevan.business.content.serve.ContentJumpServe;
import com.brirevan.business.content.serve.ViewingTimeServe;
import com.brirevan.business.content.serve.ViewingTransformUtil;
import com.brirevan.business.content.util.VideoBrowseLogInfoUtil;
import com.brirevan.business.content.widget.TimeOutDialog;
import com.brirevan.business.content.widget.UserInfoShowView;
import com.brirevan.business.content.widget.VideoDetailView;
import com.brirevan.business.content.widget.VideoPlayerContainerView;
import com.brirevan.common.WakeLockUtil;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.bean.dao.DbViewingTime;
import com.brirevan.common.event.SimpleWatchEventListener;
import com.brirevan.common.event.WatchEventManager;
import com.brirevan.common.listener.OnReportClickListener;
import com.brirevan.common.manager.VideoPlayDurationManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.SharedTool;
import com.brirevan.common.util.WindowBrightnessHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.account.provider.VLogTrafficStateManager;
import com.brirevan.vlog.business.content.R;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's touch and detach listener, the dialog show and dismiss listener and the
 * animation listener, so each of these events becomes a command on the snapped container.
 */
public class CommonMultiPlayVideoManger
                implements LifecycleObserver,
                           DialogInterface.OnDismissListener,
                           DialogInterface.OnShowListener,
                           VLogHomeAdapter.VideoContainerTouchListener,
                           VLogHomeAdapter.VideoContainerDetachedListener,
                           IBiuPlayAnimListener {

    /**
     * Sentinel for no recorded position; it equals the value prePlayerPosition starts with and the
     * -1 that findRecyclerViewSnapViewPosition returns when no item qualifies.
     */
    public static final int NO_PRE_PLAYER = -1;
    /**
     * Written by recordPrePlayerPosition; startScroll stores the snapped position here just before
     * starting that video, and getPrePlayerPosition exposes it.
     */
    private              int prePlayerPosition;

    private static final String TAG = "CommonMultiPlayVideoManger";

    /**
     * Must also be a LifecycleOwner, because the constructor and several callbacks cast it to one
     * to observe or query its lifecycle state.
     */
    private FragmentActivity mContext;
    /** Scene the video containers belong to; passed to the adapter and used when releasing players. */
    private int containerScenes;

    /**
     * Set only through bindToRecyclerView; initRv and the list setters skip their work while it is
     * still null.
     */
    private RecyclerView       mRvVideoView;
    /**
     * Optional; showForbidDialog does nothing until one is bound.
     */
    private TimeOutDialog      mTimeOutDialog;
    private VLogHomeAdapter mAdapter;

    /**
     * Assigned only in initRv, so the callbacks that lock or unlock scrolling through it depend on
     * initRv having run first.
     */
    private VLogLinearLayoutManager layoutManager;
    /**
     * Decides which single item counts as the current video; findRecyclerViewSnapView asks it for
     * the snapped view.
     */
    private VLogPagerSnapHelper     pagerSnapHelper;

    private WindowBrightnessHelper     windowBrightnessHelper;
    private VideoPlayDurationManager   videoPlayDurationManager;
    private ViewingTimeServe           viewingTimeServe;
    private WatchEventManager          watchEventManager;
    /**
     * Created in the constructor; onLongClick shows it and locks scrolling, and its dismiss
     * listener unlocks scrolling again.
     */
    private QuickSettingWindowManager  quickSettingWindow;
    private StartBatteryReceiver       mStartBatteryReceiver;

    /**
     * Optional hook that can veto playback after a scroll and handle follow-up work for the new
     * position.
     */
    private IMultiVideoListScrolledHandle multiVideoListScrolledHandle;


    /**
     * True between startBiuAnim and stopBiuPlayAnim; while it is set, onDoubleClick ignores double
     * taps.
     */
    private boolean isPlayBiuAnim;

    public CommonMultiPlayVideoManger(FragmentActivity context, int containerScenes) {
        this.prePlayerPosition = -1;
        this.mContext = context;
        ((LifecycleOwner) mContext).getLifecycle().addObserver(this);
        this.containerScenes = containerScenes;
        videoPlayDurationManager = VideoPlayDurationManager.getInstance();
        watchEventManager = WatchEventManager.getInstance();
        viewingTimeServe = ViewingTimeServe.getInstance(mContext.getApplicationContext());
        // Lets alarms and work plan rings pause the video; the listener is removed in onDestroy.
        watchEventManager.addWatchEventListeners(simpleWatchEventListener);
        initEventBus();

        registerReceiver();
        initWindowBrightness();
        initQuickSettingWindow();
    }

    /**
     * Must be called before initRv, which builds the adapter, layout manager and snap helper on
     * this view.
     */
    public void bindToRecyclerView(RecyclerView recyclerView){
        if(recyclerView==null){
            throw new NullPointerException("bindToRecyclerView but recyclerView is null!");
        }
        mRvVideoView = recyclerView;
    }

    public void bindTimeOutDialog(TimeOutDialog dialog){
        mTimeOutDialog = dialog;
    }

    public void setMultiVideoListScrolledHandle(IMultiVideoListScrolledHandle multiVideoListScrolledHandle) {
        this.multiVideoListScrolledHandle = multiVideoListScrolledHandle;
    }


    /**
     * Builds the adapter for this scene, a linear layout manager, the scroll listener and a pager
     * snap helper. It then registers this object for the adapter's click, dialog and detach
     * callbacks. Does nothing while no RecyclerView is bound.
     */
    public void initRv(){
        if (!checkRecycleViewIsNotNull()) {
            return;
        }
        mAdapter = new VLogHomeAdapter(mContext,this);
        mAdapter.setContainerScenes(containerScenes);
        mRvVideoView.setAdapter(mAdapter);
        layoutManager = new VLogLinearLayoutManager(mContext){
            // Small extra layout space beyond the visible area
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 1;
            }
        };
        mRvVideoView.setLayoutManager(layoutManager);
        mRvVideoView.addOnScrollListener(mOnScrollListener);
        // Page-by-page snapping
        pagerSnapHelper = new VLogPagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvVideoView);
        mAdapter.setVideoContainerClickListener(this);
        mAdapter.setOnShowListener(this);
        mAdapter.setOnDismissListener(this);
        mAdapter.setVideoContainerDetachedListener(this);
        mAdapter.setOwner((LifecycleOwner) mContext);
    }


    /**
     * Replaces the adapter's whole list, while appendVideoDetailList adds to the end. Both require
     * initRv to have run, since only the bound RecyclerView is checked before the adapter is used.
     */
    public void setVideoDetailList(List<DbProductionData> detailList){
         if (!checkRecycleViewIsNotNull()) {
             return;
         }
         mAdapter.setVideoDetailBeanList(detailList);
    }

    public void appendVideoDetailList(List<DbProductionData> detailList){
        if (!checkRecycleViewIsNotNull()) {
            return;
        }
        mAdapter.appendVideoDetailBeanList(detailList);
    }

    public void showForbidDialog(){
        if (mTimeOutDialog == null) {
            return;
        }
        mTimeOutDialog.show();
    }

    /**
     * Obtains a pooled command for the id and applies it to the snapped container: 0 starts, 1
     * pauses and 2 continues playback. For example, 1 with a snapped container calls pausePlay and
     * returns true. It returns false with no effect when no container is found or no command is
     * obtained. An unrecognised command value is only logged, yet still recycled and reported as
     * true.
     */
    public boolean executeCommandWithCurrentVideo(int commandId){
        PlayCommand playCommand = PlayCommand.Obtains.obtain(commandId);
        VideoPlayerContainerView containerView = findRecyclerViewSnapView();
        if(containerView==null|| playCommand == null){
            LogUtil.w(TAG, "startPlayCurrentVideo \u672a\u627e\u5230\u5f53\u524d\u89c6\u9891\u64ad\u653e\u5bb9\u5668");
            return false;
        }
        switch (playCommand.getCommand()) {
            case 0:
                LogUtil.w(TAG, "startPlayCurrentVideo");
                containerView.startPlay(true);
                break;
            case 1:
                LogUtil.w(TAG, "pausePlayCurrentVideo");
                containerView.pausePlay();
                break;
            case 2:
                LogUtil.w(TAG, "continuePlayCurrentVideo");
                containerView.continuePlay();
                break;
            default:
                LogUtil.i(TAG, "not find command");
        }
        // Returns the command to its pool once it has been applied.
        PlayCommand.Obtains.recycle(playCommand);
        return true;
    }

    /**
     * Takes the first completely visible item as the playing position. With 5 items and item 2
     * fully on screen it returns 2. When nothing is fully visible, or the index is outside the
     * adapter's count, or initRv has not run, it returns -1.
     */
    public int findRecyclerViewSnapViewPosition(){
        int position;
        if(mAdapter!=null&& layoutManager != null){
            position = layoutManager.findFirstCompletelyVisibleItemPosition();
            LogUtil.i(TAG, "\u64ad\u653e\u4f4d\u7f6e\uff1a" + position);
            if(position>=0&& position < mAdapter.getItemCount()){
                return position;
            }else {
                LogUtil.i(TAG, "position<0 || position >=mAdapter.getDataList().size()");
            }
        }
        return -1;
    }

    /**
     * Maps the snap helper's current view to a player container, returning null when there is no
     * snap view, the view is of another type, or initRv has not run.
     */
    public VideoPlayerContainerView findRecyclerViewSnapView(){
        View snapView;
        if(pagerSnapHelper!=null&&layoutManager!=null){
            snapView = pagerSnapHelper.findSnapView(layoutManager);
            if(snapView==null){
                return null;
            }
            if(snapView instanceof UserInfoShowView){
                // On a user info page there is no player in the snapped view, so the player
                // tracked by VideoPlayerStateManager is used instead.
                return VideoPlayerStateManager.getInstance().getCurrentVideoPlayer();
            }else if(snapView instanceof VideoPlayerContainerView){
                return (VideoPlayerContainerView) snapView;
            }
            LogUtil.i(TAG, "VideoPlayerContainerView is null");
        }else {
            LogUtil.w(TAG,"you must setFindSnapViewComponent");
        }
        return null;
    }

    public int getPrePlayerPosition() {
        return prePlayerPosition;
    }

    /**
     * Returns -1 before initRv has created the adapter, which tells an unbuilt list apart from an
     * empty one that returns 0.
     */
    public int getVideoItemCount(){
        if(mAdapter==null){
            return -1;
        }
        return mAdapter.getItemCount();
    }

    /**
     * Passing true blocks tap-to-continue on the snapped container and hides its play state view;
     * passing false restores both. With no snapped container nothing changes.
     */
    public void setCurrentVideoCanNotClickToPlay(boolean canNotClick){
        VideoPlayerContainerView containerView = findRecyclerViewSnapView();
        if(containerView==null){
            LogUtil.w(TAG, "startPlayCurrentVideo \u672a\u627e\u5230\u5f53\u524d\u89c6\u9891\u64ad\u653e\u5bb9\u5668");
            return;
        }
        containerView.setCanNotClickContinue(canNotClick);
        changePlayStateViewVisibility(!canNotClick, containerView);
    }

    private void changePlayStateViewVisibility(boolean isShow, VideoPlayerContainerView containerView) {
        LogUtil.i(TAG,"changePlayStateViewVisibility isShow\uff1a"+isShow);
        if(isShow){
            containerView.showPlayStateView();
        }else {
            containerView.hidePlayStateView();
        }
    }

    protected VLogHomeAdapter getAdapter() {
        return mAdapter;
    }

    protected VLogLinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Creates the quick setting window; when it is dismissed scrolling is re-enabled
     * and playback continues if the activity is resumed.
     */
    private void initQuickSettingWindow(){
        quickSettingWindow = new QuickSettingWindowManager();
        quickSettingWindow.setOnWindowDismissListener(new QuickSettingWindowManager.OnWindowDismissListener() {
            @Override
            public void dismiss() {
                // Re-enables the scrolling that onLongClick turned off when it opened the window.
                layoutManager.setCanScrollVertically(true);
                Lifecycle.State currentState = ((LifecycleOwner) mContext).getLifecycle().getCurrentState();
                if (currentState != Lifecycle.State.RESUMED) {
                    LogUtil.i(TAG, "currentState is "
                            +currentState
                            +" don't need continue play video");
                    return;
                }
                // Continues the paused video only once the state check above has passed.
                executeCommandWithCurrentVideo(2);
            }
        });
    }

    /**
     * Applies the saved brightness to the activity window, or the system brightness when none was
     * saved; it is also called from the constructor.
     */
    public void initWindowBrightness() {
        // A saved value of -1 means no brightness was stored
        float mSaveBright = SharedTool.getWindowBrightness(mContext);
        // Creates and binds the helper only once, so repeated calls just reapply the brightness.
        if (windowBrightnessHelper == null) {
            Window window = mContext.getWindow();
            windowBrightnessHelper = new WindowBrightnessHelper();
            windowBrightnessHelper.bindWindow(window);
        }
        if (mSaveBright != -1) {
            windowBrightnessHelper.setWindowBrightness(mSaveBright);
        } else {
            windowBrightnessHelper.setWindowBrightness(windowBrightnessHelper.getSystemWindowBrightness(mContext));
        }
    }

    private boolean checkRecycleViewIsNotNull() {
        if (mRvVideoView == null) {
            LogUtil.w(TAG, "checkRecycleViewIsNotNull is null");
            return false;
        }
        return true;
    }

    /**
     * Asks the user before playing over mobile data. Accepting records the reminder and plays the
     * snapped video, so later idle scrolls skip this dialog.
     */
    private void showTrafficRemindDialog() {
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(
                mContext, true,
                ResourceUtil.getString(R.string.warm_tip_play_remind),
                R.string.cancel, R.string.sure);
        DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(mContext, bean);
        dialog.getTvBottom().setText(ResourceUtil.getString(R.string.no_wifi_play_remind));
        DoubleFlatButton doubleFlatButton = dialog.getBottomBtn();
        TextView leftButton = doubleFlatButton.getLeftButton();
        // Two color resources for the right button's background.
        doubleFlatButton.setRightBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
                // Declining playback over mobile data exits the app
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        doubleFlatButton.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLogTrafficStateManager.getInstance().setHasRemindTrafficPlay();
                DialogUtil.dismissDialog(dialog);
                // Starts the snapped video now, because the idle scroll that opened the dialog
                // returned without playing.
                startScroll();
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * Runs after scrolling settles and passes the time limit and data checks. It asks the optional
     * handler whether to proceed, then records the position, starts the snapped video, hands the
     * position to the handler and keeps the screen on.
     */
    private void startScroll(){
        LogUtil.i(TAG,"onScrollStateChanged state is idle");
        int currentPosition = findRecyclerViewSnapViewPosition();
        // A handler that declines stops everything here, so neither the position is recorded nor
        // the video started; without a handler playback always proceeds.
        if (multiVideoListScrolledHandle != null
                && !multiVideoListScrolledHandle.isHandleScrolledBusiness(currentPosition)) {
            return;
        }
        recordPrePlayerPosition(currentPosition);
        executeCommandWithCurrentVideo(0);
        if (multiVideoListScrolledHandle != null) {
            multiVideoListScrolledHandle.handleScrolledBusiness(currentPosition, mAdapter);
        }
        // Keeps the screen awake while a newly selected video plays.
        WakeLockUtil.makeScreenOn(mContext.getApplicationContext(),"vLogHomeOnScroll");
    }
    
    /**
     * Turns the container's played time into a viewing record, saves it and adds its viewing time
     * to today's total. It then logs the stored record together with the container's play state.
     * It stops early when the container is null or no record could be built.
     */
    private void recordVLogPlayDuration(VideoPlayerContainerView containerView) {
        if (containerView == null) {
            LogUtil.w(TAG, "recordVLogPlayDuration containerView is null!");
            return;
        }
        DbProductionData lastVideoDetailBean = containerView.getVLogDetailBean();
        // Holds the play state; it is only passed to the browse log.
        final int lastPlayState = containerView.getPlayState();
        DbViewingTime dbViewingTime = ViewingTransformUtil.transformDbViewingTime(
                lastVideoDetailBean,
                (int) (containerView.getXtcVideoPlayer().getCurrentVideoPlayDuration() / 1000d));
        if (dbViewingTime == null) {
            return;
        }
        viewingTimeServe.saveViewingTime(dbViewingTime);
        // Accumulates today's total, which the idle scroll handler checks through isOverTime.
        videoPlayDurationManager.
                setTodayPlayDuration(videoPlayDurationManager.getTodayPlayDuration() + dbViewingTime.getViewingTime());
        // Re-reads the record for this id from memory after saving, and logs that record instead
        // of the one just built.
        DbViewingTime newDbViewingTime = viewingTimeServe.getViewingTimeMapFromMemoryByVLogId(dbViewingTime.getVLogId());
        if (newDbViewingTime == null) {
            return;
        }
        VideoBrowseLogInfoUtil.printVLogBrowseInfo(newDbViewingTime, lastPlayState);
    }

    public void recordPrePlayerPosition(int prePlayerPosition) {
        this.prePlayerPosition = prePlayerPosition;
    }

    /**
     * Reacts only when scrolling settles. The checks run in order: over the time limit shows the
     * forbid dialog; mobile data without a prior reminder shows the traffic dialog; otherwise the
     * snapped video starts.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Once today's play duration is over the limit, no new video starts and the
                    // forbid dialog is shown instead.
                    if (videoPlayDurationManager.isOverTime()) {
                        LogUtil.i(TAG, " the onScrollStateChanged ");
                        showForbidDialog();
                        return;
                    }
                    if(!VLogTrafficStateManager.getInstance().getHasRemindTrafficPlay()
                       && NetworkUtils.isMobileConnected(mContext.getApplicationContext())){
                        showTrafficRemindDialog();
                        return;
                    }
                    startScroll();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Alarms and work plan rings pause the video, and their stop events continue it through
     * onScreenVisible's resumed check.
     */
    private SimpleWatchEventListener simpleWatchEventListener = new SimpleWatchEventListener() {
        @Override
        public void onAlarmClock() {
            LogUtil.i(TAG, "onAlarmClock");
            onScreenInvisible();
        }

        @Override
        public void onStopAlarmClock() {
            LogUtil.i(TAG, "onStopAlarmClock");
            onScreenVisible();
        }

        @Override
        public void onWorkPlanRing() {
            LogUtil.i(TAG, "onWorkPlanRing");
            onScreenInvisible();
        }

        @Override
        public void onStopWorkPlan() {
            LogUtil.i(TAG, "onStopWorkPlan");
            onScreenVisible();
        }
    };



    /**
     * Requests command 1, the pause case of executeCommandWithCurrentVideo.
     */
    private void onScreenInvisible(){
        executeCommandWithCurrentVideo(1);
    }

    /**
     * Skipped unless the activity is resumed, so playback does not resume behind a covering
     * window or while the activity is in the background.
     */
    private void onScreenVisible(){
        Lifecycle.State currentState = ((LifecycleOwner) mContext).getLifecycle().getCurrentState();
        if (currentState != Lifecycle.State.RESUMED) {
            return;
        }
        executeCommandWithCurrentVideo(2);
    }

    public void registerReceiver() {
        registerStartBatteryReceiver();
    }

    /**
     * Listens only for a charger being connected; unregisterBroadcastReceiver removes it in
     * onDestroy.
     */
    private void registerStartBatteryReceiver() {
        mStartBatteryReceiver = new StartBatteryReceiver();
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        mContext.registerReceiver(mStartBatteryReceiver, statusIntentFilter);
    }

    /**
     * Skips the call when no receiver was registered.
     */
    public void unregisterBroadcastReceiver(){
        if(mStartBatteryReceiver!=null){
            mContext.unregisterReceiver(mStartBatteryReceiver);
        }
    }

    /**
     * Pauses the current video when a charger is connected.
     */
    class StartBatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "StartBatteryReceiver:action:"+action);
            // Broadcasts without an action are ignored.
            if(TextUtils.isEmpty(action)){
                return;
            }
            // Works as an inner class so it can pause through the enclosing manager.
            onScreenInvisible();
        }
    }

    /**
     * Pauses the video, blocks tap-to-continue and locks scrolling for the duration of the
     * animation; stopBiuPlayAnim reverses each step.
     */
    @Override
    public void startBiuAnim() {
        isPlayBiuAnim = true;
        executeCommandWithCurrentVideo(1);
        setCurrentVideoCanNotClickToPlay(true);
        // Dereferences the layout manager, so initRv must have run before any animation starts.
        layoutManager.setCanScrollVertically(false);
    }

    /**
     * Undoes startBiuAnim; playback continues only while the activity is resumed.
     */
    @Override
    public void stopBiuPlayAnim() {
        isPlayBiuAnim = false;
        setCurrentVideoCanNotClickToPlay(false);
        layoutManager.setCanScrollVertically(true);
        Lifecycle.State currentState = ((LifecycleOwner) mContext).getLifecycle().getCurrentState();
        if (currentState != Lifecycle.State.RESUMED) {
            return;
        }
        executeCommandWithCurrentVideo(2);
    }


    /**
     * Continues the video when a dialog opened through the adapter closes, with no lifecycle check
     * here, unlike onScreenVisible.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        executeCommandWithCurrentVideo(2);
    }

    /**
     * Pauses the video while a dialog opened through the adapter is showing.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        executeCommandWithCurrentVideo(1);
    }

    /**
     * A single tap shows a hidden detail view and plays its like animation. A visible one is
     * hidden only when getIsClickGone allows it, otherwise the tap does nothing.
     */
    @Override
    public void onClick(VideoPlayerContainerView containerView) {
        LogUtil.i(TAG, "\u5355\u51fb\u4e8b\u4ef6\u53d1\u751f");
        VideoDetailView videoDetailView = containerView.getVideoDetailView();
        if (videoDetailView.getVisibility() == View.GONE) {
            videoDetailView.setVisibility(View.VISIBLE);
            videoDetailView.startPlayLikeAnim();
        } else if (videoDetailView.getIsClickGone()) {
            videoDetailView.setVisibility(View.GONE);
        }
    }


    /**
     * Pauses the video and opens the quick setting window for this container's data, locking
     * scrolling until the window is dismissed or the activity pauses.
     */
    @Override
    public void onLongClick(VideoPlayerContainerView containerView) {
        LogUtil.i(TAG, "\u957f\u6309\u4e8b\u4ef6\u5b8c\u6210");
        executeCommandWithCurrentVideo(1);
        // A play state of 0 ends the long press here, after the pause, without opening the window.
        if(containerView.getPlayState()== 0){
            LogUtil.e(TAG,"onLongClick: \u9875\u9762\u72b6\u6001\u6539\u53d8\uff0c\u5f53\u524d\u5df2\u6ca1\u6709\u89c6\u9891\u64ad\u653e\u5bb9\u5668");
            return;
        }
        DbProductionData vLogDetailBean = containerView.getVLogDetailBean();
        quickSettingWindow.showFloatQuickSetting(mContext,containerView,vLogDetailBean);
        // No scrolling while the quick setting window is shown
        layoutManager.setCanScrollVertically(false);
    }


    @Override
    public void onDoubleClick(final MotionEvent motionEvent, final VideoPlayerContainerView containerView) {
        LogUtil.i(TAG, "\u53cc\u51fb\u4e8b\u4ef6\u5b8c\u6210");
        // Double taps are swallowed while the animation is playing.
        if (isPlayBiuAnim) {
            LogUtil.i(TAG, "\u6b63\u5728\u64ad\u653ebiu\u52a8\u753b \u62e6\u622a\u70b9\u51fb\u4e8b\u4ef6");
            return;
        }
        DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
        accountInfo.setHandleType(5);
        // Routes the double tap through OnReportClickListener with the current account info; the
        // container's double-tap action on this event runs only from its callback.
        OnReportClickListener onClickListener =
                new OnReportClickListener(
                        accountInfo,
                        containerView, mContext, new OnReportClickListener.OnReportClickedListener() {
                    @Override
                    public void clickReportFunction() {
                        containerView.doubleClickLick(motionEvent);
                    }
                });
        onClickListener.onClick(containerView);
    }

    /**
     * Saves the viewing time before resetting, because the duration is read from the same player
     * whose duration data is cleared right after.
     */
    @Override
    public void onVideoContainerDetached(VideoPlayerContainerView containerView) {
        recordVLogPlayDuration(containerView);
        containerView.resetPlay();
        containerView.getXtcVideoPlayer().clearPlayDurationData();
    }

    /**
     * Objects.equals treats two null ids as equal, so a null watch id with a null author id also
     * opens the own account page.
     */
    @Override
    public void onSlideView(DbProductionData vlogDetail) {
        // Own video: open the own account page, otherwise the author's page
        if(Objects.equals(
                AccountInfoServiceImpl.getInstance(mContext).getAccountWatchId(),
                vlogDetail.getVlogerId())){
            ContentJumpServe.startAccountInfoActivity(mContext);
            return;
        }
        // Passes the author's id and type to the author page under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("author_production_watchId",
                vlogDetail.getVlogerId());
        bundle.putInt("author_account_vloger_type",
                vlogDetail.getVlogerType());
        ContentJumpServe.startAuthorActivity(mContext,bundle);
    }

    /**
     * Registration is guarded so a second call does not register twice; unRegisterEventBus mirrors
     * the check.
     */
    private void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Applies brightness changes posted on EventBus, delivered on the main thread, to the bound
     * window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VideoBrightnessEvent event) {
        LogUtil.i(TAG, "VideoBrightnessEvent:" + event);
        if (event == null) {
            return;
        }
        float brightness = event.getBrightness();
        if (windowBrightnessHelper != null) {
            windowBrightnessHelper.setWindowBrightness(brightness);
        }
    }

    /**
     * Pauses the video, unlocks scrolling in case the quick window or an animation had locked it,
     * and dismisses the quick setting window.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){
        LogUtil.i(TAG, "onPause");
        executeCommandWithCurrentVideo(1);
        layoutManager.setCanScrollVertically(true);
        quickSettingWindow.dismiss();
    }

    /**
     * Detaches listeners first so no callback reaches a released player. It then saves the playing
     * video's time before releasing the players, and finally drops the EventBus, receiver and
     * lifecycle registrations.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        LogUtil.i(TAG, "onDestroy");
        mRvVideoView.removeOnScrollListener(mOnScrollListener);
        watchEventManager.removeWatchEventListeners(simpleWatchEventListener);
        quickSettingWindow.setOnWindowDismissListener(null);
        // Save the viewing time of the video still playing
        recordVLogPlayDuration(VideoPlayerStateManager.getInstance().getCurrentVideoPlayer());
        // Released only after its duration has been recorded above, then every player of this
        // scene is released.
        VideoPlayerStateManager.getInstance().releaseCurrentVideoPlayer();
        VideoPlayerStateManager.getInstance().releaseAllVideoManager(containerScenes);
        unRegisterEventBus();
        unregisterBroadcastReceiver();
        ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
    }
}
