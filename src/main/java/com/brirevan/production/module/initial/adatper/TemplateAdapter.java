/*
 * Feeds a RecyclerView with one fixed leading shortcut row followed by one row per TemplateWrapper
 * in a shared list, and picks a shortcut, video-template, smart-cut or operation layout for each
 * position. Every list lookup subtracts getCustomItemSize() from the adapter position, and every
 * notification adds it back, so the two index spaces always stay one apart. Download progress
 * arrives through notifyDownloadStatus, updateResourceFinish and updateDownloadProgress. The first
 * two change a wrapper's state and post a string payload, which the payload-aware onBindViewHolder
 * turns into a partial update of the download overlay instead of a full rebind. Row clicks go to
 * the single OnClickListener given to setOnClickListener, and operation rows open an activity
 * through the IOperationService that ServiceRouter returns.
 */
package com.brirevan.production.module.initial.adatper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.common.bean.dao.DbAccountInfo;
import com.brirevan.common.listener.OnReportClickListener;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.discovery.service.operation.IOperationService;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.OperationWrapper;
import com.brirevan.production.module.initial.bean.TemplateWrapper;
import com.brirevan.production.module.initial.net.bean.ActivityEntryInfo;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.DownloadState;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.production.weiget.CircleProgressBar;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;
import com.brirevan.vlog.account.provider.AccountInfoServiceImpl;
import com.brirevan.vlog.business.production.R;

import java.util.List;

/**
 * Description : 初始化页面模板界面的 {@link RecyclerView.Adapter}
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.AbsTemplateHolder> {
    private static final String TAG = "TemplateAdapter";

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int TYPE_CUSTOM = 0;
    private static final int TYPE_TEMPLATE_WITH_VIDEO = 1;
    private static final int TYPE_TEMPLATE_SMART_CUT = 2;
    private static final int TYPE_TEMPLATE_OPERATION = 3;

    /**
     * Scale from the fraction stored in TemplateWrapper to the percentage shown; setProgress
     * multiplies by it, so 0.25 is drawn as 25.
     */
    private static final int DOWNLOAD_MAX_PROGRESS = 100;

    private static final float MIN_PROGRESS = 0f;
    /**
     * Payload markers passed to notifyItemChanged so that only the download overlay is refreshed;
     * they are compared with equals, so only their exact text matters, and only inside this class.
     */
    private static final String PART_DOWNLOAD_START = "part_download_start";
    private static final String PART_DOWNLOAD_PROGRESS = "part_download_progress";
    private static final String PART_DOWNLOAD_SUCCESS = "part_download_success";

    /**
     * Number of leading rows not backed by mTemplateList; position 0 is the shortcut row, so
     * adapter position p maps to list index p - 1.
     */
    private static final int CUSTOM_ITEM_SIZE = 1;

    private static final boolean DEBUG = true;

    /**
     * Fetched once in the constructor and shared by every holder's report click listener; each
     * holder constructor calls setHandleType on this same object.
     */
    private final DbAccountInfo accountInfo;

    private Context mContext;
    /**
     * Holds the constructor's list by reference, so setData clears and refills the caller's list
     * object as well.
     */
    private List<TemplateWrapper> mTemplateList;

    /**
     * Read only inside the TemplateViewHolder constructor, so setPlayerScenes must run before
     * those holders are created; holders built earlier keep the value they saw.
     */
    private int mPlayerScenes;

    /**
     * May be null; every place that calls it checks for null first, so an unset listener just
     * drops the click.
     */
    private OnClickListener mOnClickListener;

    public TemplateAdapter(Context context, List<TemplateWrapper> list) {
        mContext = context;
        this.mTemplateList = list;
        accountInfo = AccountInfoServiceImpl.getInstance(mContext).getAccountInfo();
    }

    /**
     * 传入适配器的 position (adapterPosition) 获取到 {@link TemplateWrapper}
     * 传统适配器中设置给 {@link RecyclerView} 的 position (adapterPosition) 和 template 对象在
     * list 中的 position 重合, 而当存在自定义 item 类型的时候, 需要将这两个 position 换算过来.
     *
     * @param adapterPosition 传入适配器的 position.
     * @return 指定位置的 {@link TemplateWrapper} 对象.
     */
    private TemplateWrapper getTemplateByAdapterPosition(int adapterPosition) {
        // Only valid for positions at or past getCustomItemSize(); position 0 would give index -1,
        // and List.get would throw. Example: adapter position 3 reads list index 2.
        return mTemplateList.get(adapterPosition - getCustomItemSize());
    }

    /**
     * 通过模板在列表中的索引获取其对应适配器中的 position (adapterPosition)
     * 传统适配器中设置给 {@link RecyclerView} 的 position (adapterPosition) 和 template 对象在
     * list 中的 position 重合, 而当存在自定义 item 类型的时候, 需要将这两个 position 换算过来.
     *
     * @param position 模板在列表中的索引.
     * @return position 对应的适配器中的 position (adapterPosition).
     */
    private int getAdapterPositionByTemplateIndex(int position) {
        // Inverse of getTemplateByAdapterPosition: list index 0 becomes adapter position 1.
        return position + getCustomItemSize();
    }

    /**
     * 获取模板在 recyclerView 中对应的 position (adapterPosition)
     *
     * @param templateName 传入通过名字获取 position
     * @return number >= 0 为 position, -1 为没有找到该 template.
     */
    public int getAdapterPositionByName(String templateName) {
        // -1 is returned unshifted so callers can still tell "not found" apart from a real
        // position.
        int indexInList = getListIndexByName(templateName);
        if (indexInList == -1) {
            return indexInList;
        }
        return getAdapterPositionByTemplateIndex(indexInList);
    }

    @Override
    public AbsTemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so its layout params apply, but with attachToRoot false because
        // RecyclerView attaches the view itself.
        switch (viewType) {
            case TYPE_CUSTOM:
                return new CustomViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_template_custom_view, parent, false));
            case TYPE_TEMPLATE_WITH_VIDEO:
                return new TemplateViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_template_with_video_view, parent, false));

            case TYPE_TEMPLATE_SMART_CUT:
                return new SmartCutViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_template_smart_cut_view, parent, false));
            case TYPE_TEMPLATE_OPERATION:
                return new OperationViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_template_operation, parent, false));
        }
        // Reached only for a viewType outside the four TYPE_ constants.
        throw new RuntimeException("unknown view type: " + viewType);
    }

    @Override
    public void onBindViewHolder(AbsTemplateHolder holder, int position, List<Object> payloads) {
        LogUtil.d(TAG, "onBindViewHolder: holder = [" + holder + "], position = [" + position +
                "], payloads = [" + payloads + "]");
        // An empty payload list means a full rebind; otherwise every payload queued for the row is
        // applied in order, each one of the PART_DOWNLOAD_* strings posted by this adapter.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // A payload bind for a position past the current item count returns without touching
            // the holder.
            if (position >= getItemCount()) {
                return;
            }
            switch (getItemViewType(position)) {
                case TYPE_TEMPLATE_WITH_VIDEO:
                case TYPE_TEMPLATE_SMART_CUT:
                    // Only holders with a progress overlay can apply download payloads; any other
                    // holder is left as it is.
                    if (!(holder instanceof DownloadViewHolder)) {
                        return;
                    }
                    DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
                    TemplateWrapper templateWrapper = getTemplateByAdapterPosition(position);
                    for (Object item : payloads) {
                        String payload = (String) item;
                        LogUtil.i(TAG, "onBindViewHolder: part refresh: payload: " + payload
                                + ", MaterialBeanProxy: " + templateWrapper);
                        // START only resets and shows the overlay. SUCCESS and PROGRESS both defer
                        // to dealMaterialDownload, which chooses the view change from the
                        // wrapper's current download state, not from the payload text.
                        if (PART_DOWNLOAD_START.equals(payload)) {
                            dealTemplateStartDownload(downloadViewHolder);
                        } else if (PART_DOWNLOAD_SUCCESS.equals(payload)) {
                            dealMaterialDownload(downloadViewHolder, templateWrapper, position);
                        } else if (PART_DOWNLOAD_PROGRESS.equals(payload)) {
                            dealMaterialDownload(downloadViewHolder, templateWrapper, position);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(AbsTemplateHolder holder, int position) {
        // Full bind for each row type; the custom shortcut row carries no data and falls through
        // to default.
        switch (getItemViewType(position)) {
            case TYPE_TEMPLATE_SMART_CUT:
                TemplateWrapper smartCut =
                        mTemplateList.get(position - getCustomItemSize());
                SmartCutViewHolder smartCutViewHolder = (SmartCutViewHolder) holder;
                // Smart-cut thumbnails are loaded with the memory cache skipped (true), while
                // video templates below pass false and use the normal Glide caching.
                smartCutViewHolder.showThumbnail(smartCut, true);
                smartCutViewHolder.setDownStatus(smartCut);
                break;

            case TYPE_TEMPLATE_WITH_VIDEO:
                TemplateViewHolder templateVideoViewHolder = (TemplateViewHolder) holder;
                TemplateWrapper templateWithVideo =
                        mTemplateList.get(position - getCustomItemSize());
                templateVideoViewHolder.showThumbnail(templateWithVideo, false);
                templateVideoViewHolder.dealIconView(templateWithVideo);
                templateVideoViewHolder.setDownStatus(templateWithVideo);
                // The same thumbnail path is reused as the player's first-frame cover, so the
                // still image and the player show the same picture before playback.
                templateVideoViewHolder
                        .setFirstVideoFrame(templateVideoViewHolder.getTemplateThumbnailPath(templateWithVideo));
                break;
            case TYPE_TEMPLATE_OPERATION:
                if (holder instanceof OperationViewHolder) {
                    OperationViewHolder operationHolder = (OperationViewHolder) holder;
                    // This cast holds because getItemViewType returns TYPE_TEMPLATE_OPERATION only
                    // for OperationWrapper entries.
                    OperationWrapper operationWrapper = (OperationWrapper) mTemplateList.get(position - getCustomItemSize());
                    operationHolder.setData(operationWrapper);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1 because of the shortcut row. Example: 5 templates give 6 rows, and an
        // empty list still gives 1.
        return mTemplateList.size() + getCustomItemSize();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below getCustomItemSize() are shortcut rows and never touch mTemplateList.
        if (position < getCustomItemSize()) {
            return TYPE_CUSTOM;
        } else {
            TemplateWrapper template = getTemplateByAdapterPosition(position);
            // The OperationWrapper check runs first, so operation entries get the operation layout
            // whatever getTemplateType returns. Among the rest, type 1 gets the smart-cut layout
            // and every other value gets the video layout; for example, type 3 at position 2 reads
            // list index 1 and becomes TYPE_TEMPLATE_WITH_VIDEO.
            if (template instanceof OperationWrapper) {
                return TYPE_TEMPLATE_OPERATION;
            } else if (template.getTemplateType() == 1) {
                return TYPE_TEMPLATE_SMART_CUT;
            } else {
                return TYPE_TEMPLATE_WITH_VIDEO;
            }
        }

    }

    /**
     * 设置数据
     */
    public void setData(List<TemplateWrapper> data) {
        // An empty input leaves the current rows untouched. No notify call is made here, so the
        // RecyclerView redraws with the new rows only after the caller notifies the adapter.
        if (CollectionUtil.isEmpty(data)) {
            LogUtil.w(TAG, "setData: data is empty.");
            return;
        }
        mTemplateList.clear();
        mTemplateList.addAll(data);
    }

    /**
     * Resets the bar and percentage text to zero and makes the overlay visible; used for the
     * PART_DOWNLOAD_START payload.
     */
    private void dealTemplateStartDownload(DownloadViewHolder holder) {
        holder.playStartDownloadAnim();
    }

    private void dealMaterialProgress(DownloadViewHolder holder, TemplateWrapper proxy) {
        holder.setProgress(proxy.getProgress());
    }

    private void dealMaterialFinish(DownloadViewHolder holder, TemplateWrapper proxy, int position) {
        holder.setDownStatus(proxy);
    }

    /**
     * Handles both SUCCESS and PROGRESS payloads by the wrapper's state. WAITING_DOWNLOAD rebinds
     * the whole row, DOWNLOADING redraws the bar, and DOWNLOADED hides the overlay through
     * setDownStatus. Example: DOWNLOADING with progress 0.4 draws 40.
     */
    private void dealMaterialDownload(DownloadViewHolder holder, TemplateWrapper proxy, int position) {
        // 1: 未下载, 2: 下载中, 3: 下载成功
        switch (proxy.getDownloadState()) {
            case ViewDownloadState.WAITING_DOWNLOAD:
                // Calls the two-argument bind directly, which reloads the thumbnail and, through
                // setDownStatus, hides the overlay for a waiting template.
                onBindViewHolder(holder, position);
                break;
            case ViewDownloadState.DOWNLOADING:
                dealMaterialProgress(holder, proxy);
                break;
            case ViewDownloadState.DOWNLOADED:
                dealMaterialFinish(holder, proxy, position);
                break;
            default:
                LogUtil.i(TAG, "setDownStatus: error status. status: " + proxy.getDownloadState());
                break;
        }
    }


    /**
     * 当产品素材下载状态改变时通知回调
     *
     * @param materialId     模板名
     * @param downloadStatus 下载状态, 2 为开始下载, 4 为下载失败
     */
    public void notifyDownloadStatus(String materialId, int downloadStatus) {
        LogUtil.d(TAG, "notifyDownloadStatus: name = [" + materialId + "], downloadStatus = ["
                + downloadStatus + "]");
        // Looks up by name; -1 comes back for an empty name or when no entry matches, and then
        // nothing changes.
        int index = getListIndexByName(materialId);
        if (index == -1) {
            LogUtil.e(TAG, "notifyDownloadStatus: materialId is not found in list.");
            return;
        }

        TemplateWrapper proxy = mTemplateList.get(index);
        if (proxy == null) {
            return;
        }
        switch (downloadStatus) {
            // START marks the wrapper DOWNLOADING and posts PART_DOWNLOAD_START, which shows the
            // overlay at 0 percent.
            case DownloadState.START:
                proxy.setDownloadState(ViewDownloadState.DOWNLOADING);
                notifyItemChanged(getAdapterPositionByTemplateIndex(index), PART_DOWNLOAD_START);
                // 开启进度条
                break;
            case DownloadState.FAIL:
                // FAIL moves the wrapper back to waiting, shows a network-error toast, and
                // notifies without a payload, so the full bind runs and setDownStatus hides the
                // overlay. Any other status falls to default and is ignored.
                proxy.setDownloadState(ViewDownloadState.WAITING_DOWNLOAD);
                VLogToastUtil.showShortCover(mContext, mContext.getString(R.string.load_net_error));
                notifyItemChanged(getAdapterPositionByTemplateIndex(index));
                break;
            default:
                break;
        }

    }

    public void updateDownloadProgress(RecyclerView.ViewHolder holder,
                                       TemplateWrapper materialProxy) {
        // Works on the holder the caller passes in rather than through notifyItemChanged; the
        // wrapper's progress is only drawn here, not written into mTemplateList.
        if (!(holder instanceof DownloadViewHolder)) {
            LogUtil.w(TAG, "updateDownloadProgress: is not DownloadViewHolder. can not update " +
                    "progress.");
            return;
        }
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
        downloadViewHolder.setProgress(materialProxy.getProgress());
    }

    public void updateResourceFinish(TemplateWrapper p) {
        int pos = getListIndexByName(p.getName());
        if (pos == -1) {
            LogUtil.e(TAG, "updateResourceFinish: template is not found in list.");
            return;
        }
        // Replaces the list entry with p even when p is a different instance, so later binds read
        // p. The SUCCESS payload then lets dealMaterialDownload act on p's own download state.
        mTemplateList.set(pos, p);
        LogUtil.d(TAG, "updateMaterialFinish: position: " + pos + ", materialBeanWrapper = [" + p + "]");
        notifyItemChanged(getAdapterPositionByTemplateIndex(pos), PART_DOWNLOAD_SUCCESS);
    }

    /**
     * 根据模板名获取 template 在 mTemplateList 列表中的 position
     *
     * @param material material name.
     * @return number != -1 的时候为指定材料在列表中的 position.
     */
    public int getListIndexByName(String material) {
        // Linear scan over mTemplateList that skips null entries; when names repeat, the first
        // match wins.
        if (TextUtils.isEmpty(material)) {
            return -1;
        }
        for (int index = 0; index < mTemplateList.size(); index++) {
            TemplateWrapper proxy = mTemplateList.get(index);
            if (proxy != null && material.equals(proxy.getName())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 根据模板名获取 template 在 mTemplateList 列表中的 {@link TemplateWrapper}
     *
     * @param templateId template name.
     * @return 返回模板对应的 {@link TemplateWrapper}, 不存在则返回{@code null}.
     */
    public TemplateWrapper getTemplateByName(String templateId) {
        // Same matching rules as getListIndexByName (empty name, null entries, first match), but
        // returns the wrapper itself or null.
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        for (int index = 0; index < mTemplateList.size(); index++) {
            TemplateWrapper proxy = mTemplateList.get(index);
            if (proxy != null && templateId.equals(proxy.getName())) {
                return proxy;
            }
        }
        return null;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Common base type so the one adapter generic covers all four holder kinds; static because it
     * needs nothing from the adapter.
     */
    abstract static class AbsTemplateHolder extends RecyclerView.ViewHolder {
        public AbsTemplateHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner (non-static) holder for rows with a download overlay; it reads the adapter's
     * accountInfo, mContext and mOnClickListener, and maps its own position through
     * getTemplateByAdapterPosition.
     */
    abstract class DownloadViewHolder extends AbsTemplateHolder {

        private ImageView mIvThumbnail;
        private TextView mTvProduce;
        private FrameLayout mViewProduce;
        private FrameLayout mLlDownload;
        private CircleProgressBar pbBar;
        private TextView mTvProgress;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            mIvThumbnail = (ImageView) itemView.findViewById(R.id.iv_template_view_thumbnail);
            mTvProduce = (TextView) itemView.findViewById(R.id.tv_template_view_produce);
            mViewProduce = (FrameLayout) itemView.findViewById(R.id.view_template_view_produce);
            mLlDownload = (FrameLayout) itemView.findViewById(R.id.ll_template_view_download);
            pbBar = (CircleProgressBar) itemView.findViewById(R.id.pb_template_view);
            mTvProgress = (TextView) itemView.findViewById(R.id.tv_template_view_progress);

            accountInfo.setHandleType(1);
            // One report listener serves both the produce text and its container, and in both
            // cases it ends in dealClickShoot.
            OnReportClickListener reportClickListener = new OnReportClickListener
                    (accountInfo, itemView, mContext, new OnReportClickListener.OnReportClickedListener() {
                @Override
                public void clickReportFunction() {
                    dealClickShoot();
                }
            });
            if (mTvProduce != null) {
                mTvProduce.setOnClickListener(reportClickListener);
            }
            if (mViewProduce != null) {
                // Touches on the container are forwarded to the produce text, so the text reacts
                // as if it were touched directly; its result tells the system whether the touch
                // was handled.
                mViewProduce.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return mTvProduce.onTouchEvent(event);
                    }
                });
                mViewProduce.setOnClickListener(reportClickListener);
            }
        }

        /**
         * Returns an empty string for a null template; otherwise the path comes from the
         * template's database resource through ProduceFileUtil.
         */
        String getTemplateThumbnailPath(TemplateWrapper template) {
            if (template == null) {
                return "";
            }
            String thumbnailPath = ProduceFileUtil.getThumbnailPathByData(template.getDbResource());
            // replaceAll treats "assets:" as a regular expression with no special characters and
            // replaces every occurrence, not only the leading one.
            if (thumbnailPath.startsWith("assets:")) {
                // 当图片在 assets 中时, glide 识别不出来需要改成 "file://" + thumbnailPath 的格式
                return thumbnailPath.replaceAll("assets:", "file:///android_asset");
            }
            return thumbnailPath;
        }

        void showThumbnail(TemplateWrapper template, boolean needSkipMemoryCache) {
            mIvThumbnail.setVisibility(View.VISIBLE);
            String imageUrl = getTemplateThumbnailPath(template);
            // DiskCacheStrategy.NONE also bypasses the disk cache, so each bind of a smart-cut row
            // decodes the file from its source again.
            if (needSkipMemoryCache) {
                // 由于智能裁剪方式不同, 会再次写入相同地址的文件, glide 使用内存缓存的时候无法重新刷新,
                // now 当为智能裁剪的时候 skip 掉内存缓存
                RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                ImageGlideUtil.loadImage(mContext, imageUrl, mIvThumbnail,options);
            } else {
                ImageGlideUtil.loadImage(mContext, imageUrl, mIvThumbnail);
            }
        }

        ImageView getIvThumbnail() {
            return mIvThumbnail;
        }


        private void dealClickShoot() {
            // NO_POSITION means the holder is not bound to a current adapter position, for example
            // during removal, and then the click is ignored.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            TemplateWrapper template = getTemplateByAdapterPosition(adapterPosition);
            if (mOnClickListener != null) {
                mOnClickListener.onClickTemplate(template);
            }
        }

        void playStartDownloadAnim() {
            // MIN_PROGRESS is 0, so both the bar and the text start from zero before the overlay
            // is shown.
            pbBar.setProgress(MIN_PROGRESS);
            updateProgressTv((int) MIN_PROGRESS);
            mLlDownload.setVisibility(View.VISIBLE);
        }

        void updateProgressTv(int progress) {
            // Formats the whole-number percentage into the progress_num string resource.
            mTvProgress.setText(mContext.getString(R.string.progress_num, progress));
        }

        /**
         * Scales and clamps from below only. Example: 0.374 draws 37.4 on the bar and, after the
         * int cast, "37" in the text; -0.1 becomes 0.
         */
        void setProgress(float progress) {
            progress = DOWNLOAD_MAX_PROGRESS * progress;
            if (progress <= MIN_PROGRESS) {
                progress = MIN_PROGRESS;
            }
            pbBar.setProgress(progress);
            updateProgressTv((int) progress);
        }

        void setDownStatus(TemplateWrapper template) {
            // 1: 未下载, 2: 下载中, 3: 下载成功
            switch (template.getDownloadState()) {
                case ViewDownloadState.DOWNLOADING:
                    mLlDownload.setVisibility(View.VISIBLE);
                    setProgress(template.getProgress());
                    break;
                case ViewDownloadState.DOWNLOADED:
                case ViewDownloadState.WAITING_DOWNLOAD:
                    mLlDownload.setVisibility(View.GONE);
                    break;
                default:
                    LogUtil.i(TAG, "setDownStatus: error status. status: " +
                            template.getDownloadState());
                    break;
            }
        }

    }

    class TemplateViewHolder extends DownloadViewHolder {

        private TextView mTvTemplateTitle;

        /**
         * Looks up the same view id as the superclass field; the player's cover view is taken from
         * the superclass through getIvThumbnail.
         */
        private ImageView mIvThumbnail;
        private ImageView mIvPlay;
        private XtcVideoPlayer mViewDemoVideoPlayer;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            mTvTemplateTitle = (TextView) itemView.findViewById(R.id.tv_template_view_title);
            mViewDemoVideoPlayer = (XtcVideoPlayer) itemView.findViewById(R.id.view_template_view_play_view);

            mIvThumbnail = (ImageView) itemView.findViewById(R.id.iv_template_view_thumbnail);
            mIvPlay = (ImageView) itemView.findViewById(R.id.iv_template_view_play);

            // One listener is shared by the thumbnail, the player and the play icon, so a tap on
            // any of them goes through dealClickPlayVideo.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealClickPlayVideo();
                }
            };
            mIvThumbnail.setOnClickListener(clickListener);
            mViewDemoVideoPlayer.setOnClickListener(clickListener);
            mIvPlay.setOnClickListener(clickListener);

            // The config captures mPlayerScenes as it stands when this holder is built; a later
            // setPlayerScenes does not reach it.
            PlayVideoConfig playVideoConfig = new PlayVideoConfig
                    .Builder()
                    .setPlayScenes(mPlayerScenes)
                    .setNeedShowCoverOnCompletion(true)
                    .setNeedShowPlayStateViewOnReset(true)
                    .setVideoCacheDir(FileManager.getPlayVideoCachePath())
                    .build();
            // The player receives the thumbnail as its cover and the play icon as its play-state
            // view, with no buffer view.
            MediaControlViewContainer container = new MediaControlViewContainer.Builder()
                    .setBufferView(null)
                    .setCoverView(getIvThumbnail())
                    .setPlayStateView(mIvPlay)
                    .build();

            mViewDemoVideoPlayer.setMediaControlViewContainer(container);
            mViewDemoVideoPlayer.setMediaPlayerController(mContext,
                    1, playVideoConfig);
        }

        void dealIconView(TemplateWrapper template) {
            // The title shows the template's name as stored in its wrapper.
            mIvPlay.setVisibility(View.VISIBLE);
            mTvTemplateTitle.setText(template.getName());
            mTvTemplateTitle.setVisibility(View.VISIBLE);
        }

        public void setFirstVideoFrame(Object obj) {
            if (mViewDemoVideoPlayer == null || obj == null) {
                return;
            }
            mViewDemoVideoPlayer.setFirstVideoFrame(obj);
        }

        private void dealClickPlayVideo() {
            // Same NO_POSITION guard as dealClickShoot: a click on an unbound holder does nothing.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            TemplateWrapper template = getTemplateByAdapterPosition(adapterPosition);
            // 只有类型 2 和 3 的模板带有示例视频
            if (template.getTemplateType() != 2
                    && template.getTemplateType() != 3) {
                LogUtil.i(TAG, "dealClickPlayVideo: the template is not has demo video." + template);
                return;
            }
            if (mOnClickListener != null) {
                // Passes the adapter position, not the list index, together with this row's
                // player, so the listener can tell which row started playback.
                mOnClickListener.onPlayVideo(adapterPosition, template, mViewDemoVideoPlayer);
            }
        }
    }

    /**
     * The leading shortcut row; all of its wiring happens in the constructor, and the full bind
     * does nothing for it.
     */
    class CustomViewHolder extends AbsTemplateHolder {

        private View mViewShoot;
        private View mViewAlbum;

        public CustomViewHolder(View itemView) {
            super(itemView);
            mViewShoot = itemView.findViewById(R.id.view_template_custom_view_shoot);
            mViewAlbum = itemView.findViewById(R.id.view_template_custom_view_album);
            accountInfo.setHandleType(1);
            // Shoot and album taps each go through their own OnReportClickListener, which then
            // calls the matching OnClickListener method if one is set.
            OnReportClickListener onReportClickListener = new OnReportClickListener(accountInfo, mViewShoot, mContext, new OnReportClickListener.OnReportClickedListener() {
                @Override
                public void clickReportFunction() {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClickShootIcon();
                    }
                }
            });
            OnReportClickListener onAlbumReportClickListener = new OnReportClickListener(accountInfo, mViewShoot, mContext, new OnReportClickListener.OnReportClickedListener() {
                @Override
                public void clickReportFunction() {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClickAlbumIcon();
                    }
                }
            });

            mViewShoot.setOnClickListener(onReportClickListener);
            mViewAlbum.setOnClickListener(onAlbumReportClickListener);
        }

    }

    /**
     * Uses DownloadViewHolder's behaviour as it is; it differs from the video holder only in its
     * layout and in the bind skipping Glide's memory cache.
     */
    class SmartCutViewHolder extends DownloadViewHolder {

        public SmartCutViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 初始化页面列表中的运营数据渲染
     */
    class OperationViewHolder extends AbsTemplateHolder {
        /**
         * Stored by setData and read by the banner click, so a click before any successful setData
         * is dropped by the null check.
         */
        private ActivityEntryInfo mActivityEntryInfo;

        private ImageView mIvParticipateBanner;

        public OperationViewHolder(View itemView) {
            super(itemView);
            mIvParticipateBanner = (ImageView) itemView.findViewById(R.id.iv_participate_banner);
            mIvParticipateBanner.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Quick repeated taps are dropped by SystemUtil.isFastDoubleClick
                            // before any service lookup.
                            if (SystemUtil.isFastDoubleClick()) {
                                LogUtil.d(TAG, "OperationViewHolder click too fast");
                                return;
                            }
                            if (mActivityEntryInfo == null) {
                                LogUtil.d(TAG, "onClick activityEntryInfo is null");
                                return;
                            }
                            IOperationService operationService = ServiceRouter.getService(IOperationService.class);
                            if (operationService == null) {
                                LogUtil.d(TAG, "onClick service is null");
                                return;
                            }
                            // A null activity id is replaced with -1 on the stored info object
                            // itself before it is passed to the service.
                            if (mActivityEntryInfo.getActivityId() == null) {
                                mActivityEntryInfo.setActivityId(-1);
                            }
                            operationService.startTopicOperationActivity(mContext, mActivityEntryInfo.getActivityId());
                        }
                    }
            );
        }

        /**
         * Returns early on a null wrapper or null entry info without loading the banner image.
         */
        public void setData(OperationWrapper operationWrapper) {
            if (operationWrapper == null) {
                LogUtil.d(TAG, "setData operationWrapper is null");
                return;
            }
            mActivityEntryInfo = operationWrapper.getActivityEntryInfo();
            if (mActivityEntryInfo == null) {
                LogUtil.d(TAG, "setData activityEntryInfo is null");
                return;
            }

            ImageGlideUtil.loadImage(mContext, mActivityEntryInfo.getEntryPic(), mIvParticipateBanner);
        }
    }

    /**
     * Implemented by the host screen; shoot, album, template and video clicks from all row types
     * end up here.
     */
    public interface OnClickListener {
        void onClickTemplate(TemplateWrapper template);

        void onClickShootIcon();

        void onClickAlbumIcon();

        /**
         * 开启播放视频
         *
         * @param position             视频索引
         * @param template             {@link TemplateWrapper}
         * @param videoPlayerContainer 视频播放器
         */
        void onPlayVideo(int position, TemplateWrapper template,
                         XtcVideoPlayer videoPlayerContainer);
    }

    public void setPlayerScenes(int playerScenes) {
        mPlayerScenes = playerScenes;
    }

    /**
     * Always 1; every conversion between adapter positions and list indexes goes through this
     * method, so it is the one place that sets the offset.
     */
    public int getCustomItemSize() {
        return CUSTOM_ITEM_SIZE;
    }
}
