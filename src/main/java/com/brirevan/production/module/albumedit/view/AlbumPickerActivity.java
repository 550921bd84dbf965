/*
 * Control runs from onCreate through initView to initData, which builds a MediaPickerHelper whose
 * strategy reports back through mPickerListener. The photo path goes from selections, which toggle
 * the confirm button, through dealClickConfirm to the edit page. The video path goes from
 * onClickVideoData through showTrimVideoView and the trim listener's onConfirm to the edit page.
 * The picker and the trim view are paused and resumed so that only one of them previews at a time,
 * and both are released in onDestroy.
 */
package com.brirevan.production.module.albumedit.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.brirevan.common.bean.MediaData;
import com.brirevan.common.empty.EmptyPresenter;
import com.brirevan.common.empty.IEmptyView;
import com.brirevan.common.util.JumpManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.base.BaseProductionActivity;
import com.brirevan.production.module.initial.view.EditVideoActivity;
import com.brirevan.production.weiget.mediapicker.data.Constants;
import com.brirevan.production.weiget.mediapicker.helper.MediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerHelper;
import com.brirevan.production.weiget.mediapicker.interfaces.IOneTypePickerListener;
import com.brirevan.production.weiget.mediapicker.strategy.OneTypePickerStrategy;
import com.brirevan.production.weiget.mediapicker.view.MediaPickerView;
import com.brirevan.production.weiget.trimvideo.TrimVideoView;
import com.brirevan.video.production.module.veltatix.edit.bean.ClipInfo;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册编辑：从手表相册选择素材进入视频编辑页。
 * <p>
 * The watch's photos, videos and live photos are listed together. Either several photos are
 * selected and confirmed, each becoming a photo clip of the edit; or a video or live photo is
 * tapped (while no photo is selected), trimmed to at most 15 s and edited as one clip. Photos and
 * videos can't be mixed. The picker stays behind the edit page, so going back picks again.
 */
public class AlbumPickerActivity extends BaseProductionActivity<IEmptyView, EmptyPresenter>
        implements IEmptyView {

    private static final String TAG = "AlbumPickerActivity";

    /**
     * Most photos one edit takes.
     */
    private static final long MAX_PHOTO_SELECT_NUM = 5;

    /**
     * Videos are edited one at a time, through the trim view rather than the select button.
     */
    private static final long MAX_VIDEO_SELECT_NUM = 1;

    /**
     * How long each photo is shown, in microseconds: 3 s, so 5 photos make 15 s.
     */
    private static final long PHOTO_CLIP_DURATION_US = 3L * 1000 * 1000;

    /**
     * Shortest and longest trimmed video, in milliseconds.
     */
    private static final long TRIM_MIN_DURATION_MS = 1000L;
    /**
     * 15 000 ms equals MAX_PHOTO_SELECT_NUM × PHOTO_CLIP_DURATION_US / 1000 (5 × 3 000 000 /
     * 1000), so a video edit is at most as long as a full photo edit.
     */
    private static final long TRIM_MAX_DURATION_MS = 15L * 1000;

    /**
     * Type of the vlog made, as EditVideoActivity takes it: a normal vlog.
     */
    private static final int VIDEO_TYPE_NORMAL = 1000;

    private MediaPickerView mViewMediaPicker;
    private TextView mTvConfirm;

    /**
     * Inflated on the first video tapped, since it sets up a preview of the editing SDK.
     */
    private TrimVideoView mTrimVideoView;

    /**
     * Set in initData and set to null in onDestroy after release, which is why every user checks
     * it for null.
     */
    private IMediaPickerHelper mMediaPickerHelper;

    public static void startAlbumPickerActivity(Context context) {
        JumpManager.startActivity(context, AlbumPickerActivity.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_picker);
        // initView must run before initData, because the strategy is given mViewMediaPicker and
        // would otherwise receive null.
        initView();
        initData();
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public boolean needUseProductionSdk() {
        // The trim view previews the video through the editing SDK.
        return true;
    }

    @Override
    public void initView() {
        mViewMediaPicker = findViewById(R.id.view_album_picker_activity_picker);
        mTvConfirm = findViewById(R.id.tv_album_picker_activity_confirm);
        // Stays hidden until onSelectNumChanged reports at least one selected item.
        mTvConfirm.setVisibility(View.GONE);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One confirm opens one edit page, however fast it is tapped again.
                if (SystemUtil.isFastDoubleClick3000()) {
                    LogUtil.d(TAG, "onClick: confirm too fast");
                    return;
                }
                dealClickConfirm();
            }
        });
    }

    @Override
    public void initData() {
        mMediaPickerHelper = MediaPickerHelper.builder()
                .setContext(this)
                .setStrategy(new OneTypePickerStrategy(this, mPickerListener, mViewMediaPicker,
                        MAX_PHOTO_SELECT_NUM, MAX_VIDEO_SELECT_NUM))
                .build();
        // Starts loading the album; onInitFinished later reports how the load ended.
        mMediaPickerHelper.initMediaData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one of the two resumes. While trimming, the picker stays paused as
        // showTrimVideoView left it, so its preview doesn't play under the trim view.
        if (isTrimVideoViewShowing()) {
            mTrimVideoView.resume();
        } else if (mMediaPickerHelper != null) {
            mMediaPickerHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both are paused whichever one is showing, since either may be playing.
        if (mMediaPickerHelper != null) {
            mMediaPickerHelper.pause();
        }
        if (mTrimVideoView != null) {
            mTrimVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mMediaPickerHelper != null) {
            // Released before being set to null, so listener callbacks that arrive afterwards skip
            // the helper.
            mMediaPickerHelper.release();
            mMediaPickerHelper = null;
        }
        if (mTrimVideoView != null) {
            mTrimVideoView.releaseTrimVideoView();
        }
        // super.onDestroy runs last, after this page's own players are released.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the trim view first, then the page.
        if (isTrimVideoViewShowing()) {
            hideTrimVideoView();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each selected photo becomes a photo clip shown for PHOTO_CLIP_DURATION_US, in the order
     * selected.
     */
    private void dealClickConfirm() {
        if (mMediaPickerHelper == null) {
            return;
        }
        List<MediaData> selectedMediaData = mMediaPickerHelper.getSelectedMediaData();
        LogUtil.i(TAG, "dealClickConfirm: " + selectedMediaData);
        List<ClipInfo> clipInfos = new ArrayList<>();
        for (MediaData mediaData : selectedMediaData) {
            // Only photos become clips here; videos go through the trim view instead.
            if (mediaData.getType() != Constants.MediaType.PHOTO) {
                continue;
            }
            ClipInfo clipInfo = new ClipInfo();
            clipInfo.setFilePath(mediaData.getLocalPath());
            clipInfo.setTrimIn(0);
            // Trimming from 0 to 3 000 000 µs makes each photo a 3 s clip, so three photos give a
            // 9 s edit.
            clipInfo.setTrimOut(PHOTO_CLIP_DURATION_US);
            clipInfos.add(clipInfo);
        }
        // If no photo was found, no edit page opens and the selection is left as it was.
        if (clipInfos.isEmpty()) {
            return;
        }
        // Called only once clips exist, right before the edit page opens.
        mMediaPickerHelper.onGetSelectedMediaData();
        EditVideoActivity.startEditVideoActivityByPhotoClips(this, clipInfos, true, VIDEO_TYPE_NORMAL);
    }

    private boolean isTrimVideoViewShowing() {
        return mTrimVideoView != null && mTrimVideoView.isShowing();
    }

    private void showTrimVideoView(String videoPath) {
        if (mTrimVideoView == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept in the field and
            // reused for later videos.
            mTrimVideoView = (TrimVideoView) ((ViewStub) findViewById(R.id.view_album_picker_activity_clip_video)).inflate();
            // The listener is attached once, together with the inflation.
            mTrimVideoView.setOnEventListener(mTrimEventListener);
        }
        if (mMediaPickerHelper != null) {
            // The picker's preview is paused so that only the trim view plays.
            mMediaPickerHelper.pause();
        }
        mTrimVideoView.showTrimVideoView(videoPath, TRIM_MIN_DURATION_MS, TRIM_MAX_DURATION_MS);
    }

    private void hideTrimVideoView() {
        if (mTrimVideoView == null) {
            return;
        }
        mTrimVideoView.hideTrimVideoView();
        if (mMediaPickerHelper != null) {
            // Resumes the picker that showTrimVideoView paused.
            mMediaPickerHelper.resume();
        }
    }

    private final TrimVideoView.OnEventListener mTrimEventListener = new TrimVideoView.OnEventListener() {
        @Override
        public void onCancel() {
            hideTrimVideoView();
        }

        @Override
        public void onConfirm(ClipInfo clipInfo) {
            LogUtil.i(TAG, "onConfirm: " + clipInfo);
            // Only hides the view and does not resume the picker, because the edit page comes to
            // the front. When the user returns, onResume finds the trim view hidden and resumes
            // the picker.
            mTrimVideoView.hideTrimVideoView();
            EditVideoActivity.startEditVideoActivityByClipInfo(AlbumPickerActivity.this, clipInfo, true,
                    VIDEO_TYPE_NORMAL);
        }
    };

    private final IOneTypePickerListener mPickerListener = new IOneTypePickerListener() {
        @Override
        public void onClickVideoData(MediaData mediaData) {
            // Ignores double taps and taps while the trim view is up, so one video opens only one
            // trim view.
            if (SystemUtil.isFastDoubleClick() || isTrimVideoViewShowing()) {
                return;
            }
            LogUtil.i(TAG, "onClickVideoData: " + mediaData);
            showTrimVideoView(mediaData.getLocalPath());
        }

        @Override
        public void onSelectNumChanged(int selectedNum, int allMediaSize) {
            // The confirm button shows exactly while the selection is non-empty.
            mTvConfirm.setVisibility(selectedNum > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onSelectExceedLimit() {
            VLogToastUtil.showShortCover(AlbumPickerActivity.this, getString(R.string.can_not_select_more));
        }

        @Override
        public void onScrollStateChanged(int newState) {
        }

        @Override
        public void onInitFinished(int code) {
            LogUtil.i(TAG, "onInitFinished: code: " + code);
            // Any other code leaves the list as it was loaded.
            if ((code == Constants.InitFinishCode.INIT_ERROR || code == Constants.InitFinishCode.DATA_EMPTY)
                    && mMediaPickerHelper != null) {
                mMediaPickerHelper.showEmptyDataView();
            }
        }

        @Override
        public void onPreviewStateChanged(int newState) {
        }

        @Override
        public boolean isCouldPlayVideo() {
            // The picker's preview plays videos only while the page is in front and not trimming.
            return hasWindowFocus() && !isTrimVideoViewShowing();
        }
    };
}
