/*
 * Plays a vertical list of vlog videos, opened on a vlog that the user clicked elsewhere. The
 * launch extras carry the list type, owner id, vlog id, click position, page number and a shared
 * tag. initData reads them and asks the presenter for data kept under the tag, falling back to a
 * network load chosen by type. Each finished load increments pageNum and either appends to or
 * replaces the multi-play manager's list. On the first load it also scrolls to the clicked vlog
 * and starts playback after a short delay. Snapping to a new item lets the presenter append more
 * pages. Share responses arrive through XTCCallbackImpl and lead to a dialog or a toast, depending
 * on the response code.
 */
package com.brirevan.business.content.module.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.brirevan.business.content.module.adapter.VLogHomeAdapter;
import com.brirevan.business.content.module.base.BaseMultiPlayVideoActivity;
import com.brirevan.business.content.module.base.IMultiVideoListScrolledHandle;
import com.brirevan.business.content.module.interfaces.IVideoDetailsView;
import com.brirevan.business.content.module.presenter.VideoDetailsPresenter;
import com.brirevan.business.content.widget.TimeOutDialog;
import com.brirevan.business.content.widget.UpdateMomentDialog;
import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.JumpManager;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.vlog.business.content.R;

import java.util.List;

/**
 * 主页中详情 vlog 列表 activity
 */
public class VideoDetailsActivity
        extends BaseMultiPlayVideoActivity<IVideoDetailsView, VideoDetailsPresenter>
        implements IMultiVideoListScrolledHandle, IVideoDetailsView, IResponseCallback {

    private static final String TAG = "VideoDetailActivity";

    private static final int COUNT = 10;

    /**
     * Delay in ms before the first video starts, so that the scroll done by positionCurrentVideo
     * has been applied.
     */
    public static final int DELAY_PLAY_VIDEO = 50;
    /**
     * 页码
     */
    private int pageNum = 1;

    private RecyclerView rvVLog;

    private TimeOutDialog timeOutDialog;

    private String vLogerId;

    private long vlogId;

    /**
     * True from initData until the first delayed playback, so positioning and auto-play happen
     * once per initData call.
     */
    private boolean isFirstInPage = false;

    /**
     * Read from the extras and logged only; positioning matches on vlogId instead.
     */
    private int position;

    private int type;

    private String tagShared;

    private IXTCCallback xtcCallback;

    /**
     * 启动参数
     *
     * @param productionType vlog列表对应类型
     * @param vlogerId       vLogerId
     * @param vlogId         用户点击的vlog id
     * @param clickPosition  用户点击时的位置
     * @param currentPageNum 加载的当前页数
     */
    public static void startVideoDetailsActivity(Context context, String vlogerId, long vlogId, String tagShared,
            int productionType, int clickPosition, int currentPageNum) {
        // These keys must match the ones read back in initData.
        Bundle bundle = new Bundle();
        bundle.putInt("video_details_production_type", productionType);
        bundle.putString("video_details_vloger_id", vlogerId);
        bundle.putLong("video_details_vlog_id", vlogId);
        bundle.putInt("video_details_click_position", clickPosition);
        bundle.putInt("video_details_current_page_num", currentPageNum);
        bundle.putString("tag_video_details_shared", tagShared);
        JumpManager.startActivity(context, VideoDetailsActivity.class, bundle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_v_log_home);
        initView();
        initData();
    }

    @Override
    public RecyclerView loadVideoRecyclerView() {
        this.rvVLog = (RecyclerView) findViewById(R.id.rv_main_content);
        return rvVLog;
    }

    @Override
    public TimeOutDialog loadTimeOutDialog() {
        this.timeOutDialog = new TimeOutDialog(this);
        return this.timeOutDialog;
    }

    @Override
    public VideoDetailsPresenter createPresenter() {
        return new VideoDetailsPresenter(this);
    }

    @Override
    public void initData() {
        isFirstInPage = true;

        // Missing extras fall back to type 1, vlogId -1, position 0 and pageNum 1.
        type = getIntent().getIntExtra("video_details_production_type", 1);
        vLogerId = getIntent().getStringExtra("video_details_vloger_id");
        vlogId = getIntent().getLongExtra("video_details_vlog_id", -1);
        position = getIntent().getIntExtra("video_details_click_position", 0);
        pageNum = getIntent().getIntExtra("video_details_current_page_num", 1);
        tagShared = getIntent().getStringExtra("tag_video_details_shared");

        LogUtil.d(TAG, "initData: type = [" + type + "] vlogerId = [" + vLogerId + "] tagShared：[" + tagShared + "] vlogId = " +
                vlogId + " ] " +
                " + [ position = " + position);
        presenter.setLoadType(type);
        loadProductionVideoFromShared();

        xtcCallback = new XTCCallbackImpl();
        // The callback parses any share response carried by the launch intent and reports it
        // through onReq and onResp.
        xtcCallback.handleIntent(getIntent(), this);
    }

    private void loadProductionVideoFromNet() {
        // Types 1 and 4 load the owner's productions by vLogerId, 2 the liked list and 3 the biu
        // list; any other value loads nothing.
        switch (type) {
            case 1:
            case 4:
                presenter.loadProductionsFromNet(pageNum, COUNT, vLogerId, true);
                break;
            case 2:
                presenter.loadLikeProductionsFromNet(pageNum, COUNT, true);
                break;
            case 3:
                presenter.loadBiuProductionsFromNet(pageNum, COUNT, true);
                break;
            default:
                break;
        }
    }

    private void loadProductionVideoFromShared() {
        // -1 means the vlog id extra was absent; then neither the shared data nor the network is
        // asked.
        if (vlogId == -1) {
            return;
        }
        // False means no data was found under the tag, so the network is used instead.
        boolean flag = presenter.loadProductionsFromShared(tagShared);
        if (!flag) {
            loadProductionVideoFromNet();
        }
    }

    @Override
    public void loadVideoDetailFinish(List<DbProductionData> dbProductionDataList, boolean isAppend) {

        // Incremented for both appended and replaced lists.
        pageNum++;
        if (isAppend) {
            getMultiPlayVideoManger().appendVideoDetailList(dbProductionDataList);
        } else {
            getMultiPlayVideoManger().setVideoDetailList(dbProductionDataList);
        }
        // Positioning runs right away on the new data, while playback waits for the delayed
        // runnable.
        if (isFirstInPage) {
            positionCurrentVideo();
        }
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (isFirstInPage) {
                    // Plays the item recorded as the previous player position; the flag is cleared
                    // here, so later loads neither reposition nor auto-play.
                    getMultiPlayVideoManger().executeCommandWithCurrentVideo(0);
                    isFirstInPage = false;
                }
            }
        }, DELAY_PLAY_VIDEO);

    }

    /**
     * 定位当前Video
     */
    private void positionCurrentVideo() {
        // Linear search for vlogId in the adapter's data; if no item matches, the list keeps its
        // scroll and no player position is recorded.
        List<DbProductionData> list = mAdapter.getDataList();
        LogUtil.d(TAG, "positionCurrentVideo: size = " + list.size() + "; position = " + position);
        for (int i = 0; i < list.size(); i++) {
            DbProductionData dbProductionData = list.get(i);
            if (dbProductionData != null && dbProductionData.getVlogId() == vlogId) {
                LogUtil.d(TAG, "positionCurrentVideo: for indexOf  = " + i);
                rvVLog.scrollToPosition(i);
                // Recorded so that isHandleScrolledBusiness compares later snap positions against
                // this item.
                getMultiPlayVideoManger().recordPrePlayerPosition(i);
                break;
            }
        }
    }

    @Override
    public void loadVideoDetailError() {
        VLogToastUtil.showShortCover(this, ResourceUtil.getString(R.string.net_error));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets initData read the new extras and resets isFirstInPage, so the new vlog is
        // positioned and played.
        setIntent(intent);
        initData();
        xtcCallback.handleIntent(intent, this);
    }

    @Override
    public boolean isHandleScrolledBusiness(int dy) {
        int visiblePlayerPosition = getMultiPlayVideoManger().findRecyclerViewSnapViewPosition();
        int prePlayerPosition = getMultiPlayVideoManger().getPrePlayerPosition();
        // -1 means no snapped view; otherwise true only when the snap moved to another item, for
        // example previous 3 and snapped 4 gives true.
        return visiblePlayerPosition != -1 && prePlayerPosition != visiblePlayerPosition;
    }

    @Override
    public void handleScrolledBusiness(int visiblePlayerPosition, VLogHomeAdapter mAdapter) {
        // The presenter gets the next page number and the snapped position, and decides whether to
        // append more items to the adapter.
        presenter.appendVideoDetailList(pageNum, COUNT, visiblePlayerPosition, mAdapter);
    }

    @Override
    public int loadBusinessPlayScenes() {
        return 1;
    }

    @Override
    public IMultiVideoListScrolledHandle loadMultiVideoListScrolledHandle() {
        return this;
    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {

    }

    @Override
    public void onResp(boolean isTransfer, BaseResponse baseResponse) {
        LogUtil.i(TAG, "base response :" + baseResponse);
        if (baseResponse == null) {
            return;
        }
        // Code 5 opens the update dialog, codes 1 and 2 show nothing, and any other code shows the
        // share-failed toast.
        if (5 == baseResponse.getCode()) {
            new UpdateMomentDialog(this).show();
        } else if (1 != baseResponse.getCode() &&
                2 != baseResponse.getCode()) {
            VLogToastUtil.showShortCover(this, getString(R.string.share_fail));
        }
    }
}
