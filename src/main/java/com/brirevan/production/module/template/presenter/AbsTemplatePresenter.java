/*
 * Holds shared state for template screens: the timeline being edited, a cached free-space flag and
 * a lazily created video generator. compileVideo sets up the generator from the stored timeline on
 * first use, points it at the account's output path and starts generation. Progress and the result
 * reach the attached view through the callback field, which drops them when no view is attached.
 * release clears the generator's timeline data.
 */
package com.brirevan.production.module.template.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meicam.sdk.NvsTimeline;
import com.brirevan.common.bean.MediaData;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.util.HandlerUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.VLogVideoFileUtil;
import com.brirevan.production.module.template.interfaces.ITemplateView;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.interfaces.IEditVideoController;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class AbsTemplatePresenter<V extends ITemplateView> extends MvpBasePresenter<V> {
    private static final String TAG = "AbsTemplatePresenter";
    private Context mContext;
    private boolean mIsSystemSpaceEnough;
    private NvsTimeline mNvsTimeline;
    private EditVideoHelper editVideoHelper;
    /**
     * Forwards only progress and finish events, and drops calls that arrive after the view
     * detaches.
     */
    private IEditVideoController.GenerateVideoCallback mGenerateVideoCallback = new IEditVideoController.GenerateVideoCallback() {
        @Override
        public void onGenerateVideoProgress(int progress) {
            if (getView() != null) {
                getView().updateCompileProgressView(progress);
            }
        }

        @Override
        public void onGenerateVideoFinished(String outputPath, boolean isRenderSuccess) {
            if (getView() != null) {
                getView().onGenerateVideoFinished(outputPath, isRenderSuccess);
            }
        }

        @Override
        public void onGenerateVideoFailed() {
        }
    };


    public AbsTemplatePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * The check runs on a background thread, so isSystemSpaceEnough returns false until the first
     * refresh finishes.
     */
    public void refreshSystemSpaceEnough() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mIsSystemSpaceEnough = StorageUtil.isSystemSpaceEnough();
            }
        });
    }

    public String getCompileVideoPath() {
        DbAccountInfo accountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
        // With no signed-in account the id stays null and is passed on as null.
        String vlogerId = null;
        if (accountInfo != null) {
            vlogerId = accountInfo.getVlogerId();
        }
        return VLogVideoFileUtil.getFinalVideoFilePath(vlogerId);
    }

    public boolean isSystemSpaceEnough() {
        return mIsSystemSpaceEnough;
    }

    public List<String> convertMediaData2String(List<MediaData> mediaDataList) {
        List<String> mediaDataPaths = new ArrayList<>();
        // A null or empty input gives an empty list, never null. Otherwise the paths keep the
        // input order.
        if (CollectionUtil.isEmpty(mediaDataList)) {
            return mediaDataPaths;
        }
        for (MediaData imageData : mediaDataList) {
            mediaDataPaths.add(imageData.getLocalPath());
        }
        return mediaDataPaths;
    }

    public void setNvsTimeline(NvsTimeline nvsTimeline) {
        this.mNvsTimeline = nvsTimeline;
    }

    public NvsTimeline getNvsTimeline() {
        return mNvsTimeline;
    }

    public boolean isCompilingVideo() {
        // Returns false before the first compileVideo, because the helper is only created there.
        return editVideoHelper != null && editVideoHelper.isGeneratingVideo();
    }

    public void compileVideo() {
        // Only the first call sets the helper up, so it keeps the timeline held at that moment
        // even if setNvsTimeline is called later.
        initEditVideoHelper(mNvsTimeline);
        String videoPath = getCompileVideoPath();
        editVideoHelper.generateVideo(videoPath);
    }

    public void release() {
        // Leaves the helper reference set, so a later compileVideo skips setup and reuses it.
        releaseEditVideoHelper();
    }

    private void initEditVideoHelper(NvsTimeline nvsTimeline) {
        // 只用初始化一次
        if (editVideoHelper != null) {
            return;
        }
        editVideoHelper = EditVideoHelper.getInstance();
        editVideoHelper.setEditVideoController(1);
        editVideoHelper.setGenerateVideoCallback(mGenerateVideoCallback);
        BaseVideoData baseVideoData = new BaseVideoData<NvsTimeline>();
        baseVideoData.setMainVideoData(nvsTimeline);
        editVideoHelper.setVideoData(baseVideoData);
    }

    private void releaseEditVideoHelper() {
        if (editVideoHelper == null) {
            return;
        }
        editVideoHelper.clearTimeLineData();
    }
}
