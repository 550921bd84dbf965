/*
 * Binds a list of downloadable materials (foreground, face and filter effects, or edited music) to
 * a RecyclerView, with an optional leading reset row, and tracks which material is selected. A row
 * click goes from EffectViewHolder through HolderSelectEffectListener to handleSelectEffect. That
 * method moves the highlight from the previously selected holder to the clicked one and records
 * the material, and only then is the external SelectEffectListener told. Download events arrive by
 * material name through notifyDownloadStatus, notifyDownloadProgress and
 * updateResourceAfterDownloadSuccess, which update the wrapper in mDataList and post a string
 * payload so that the payload onBindViewHolder redraws only the download indicators. Adapter
 * positions are data indexes shifted by getHeaderViewCount(), so each conversion between the two
 * adds or subtracts that count.
 */
package com.brirevan.production.module.initial.adatper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.common.util.ImageGlideUtil;
import com.brirevan.common.util.ResourceUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.DownloadState;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ViewDownloadState;
import com.brirevan.production.weiget.CircleProgressBar;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Once setHeaderView() has run, hasHeaderView stays true for the adapter's lifetime, since nothing
 * here clears it.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    private static final boolean DEBUG = false;

    private static final String TAG = "EffectAdapter";

    /**
     * 普通item条目
     */
    public static final int TYPE_MAIN = 0;
    /**
     * 顶部的item条目，可用来展示还原效果的item
     */
    public static final int TYPE_HEADER = 1;

    /**
     * 局部刷新-开始下载
     */
    private static final String PART_DOWNLOAD_START = "part_download_start";
    /**
     * 局部刷新-下载成功
     */
    private static final String PART_DOWNLOAD_SUCCESS = "part_download_success";
    /**
     * 局部刷新-下载进度更新
     */
    private static final String PART_DOWNLOAD_PROGRESS = "part_download_progress";
    /**
     * 局部刷新-下载失败
     */
    private static final String PART_DOWNLOAD_FAIL = "part_download_fail";

    /**
     * 未找到合适的材料
     */
    public static final int NO_FIND_SELECT_MATERIAL = -1;

    /**
     * Used for preview image loading and the failure toast, and by each holder to load its Lottie
     * asset.
     */
    private Context context;
    /**
     * The list object itself is final, and setDataList only replaces its contents; indexes into it
     * are data indexes, not adapter positions.
     */
    private final List<MaterialBeanWrapper> mDataList;
    /**
     * 当前选中的材料
     */
    private MaterialBeanWrapper currentSelectMaterial;
    /**
     * 图片加载类型
     */
    private int loadMaterialType;

    /**
     * 当前选中的item定位
     */
    private int currentSelectPosition;
    private LayoutInflater inflater;
    private SelectEffectListener mSelectEffectListener;
    /**
     * 之前选中的item
     */
    private EffectViewHolder preSelectHolder;
    /**
     * 是否显示头部
     */
    private boolean hasHeaderView;

    /**
     * loadMaterialType is handed back to listeners in onResetEffect when the reset row is tapped.
     */
    public EffectAdapter(Context context, int loadMaterialType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mDataList = new ArrayList<>();
        this.loadMaterialType = loadMaterialType;
    }

    /**
     * loadMaterialType stays 0 here until setLoadMaterialType is called.
     */
    public EffectAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mDataList = new ArrayList<>();
    }

    public void setLoadMaterialType(int loadMaterialType) {
        this.loadMaterialType = loadMaterialType;
    }

    public int getLoadMaterialType() {
        return loadMaterialType;
    }

    /**
     * 设置选中的材料
     *
     * @param materialBeanWrapper 选中的材料
     */
    public void setCurrentSelectMaterial(MaterialBeanWrapper materialBeanWrapper) {
        LogUtil.i(TAG, "setCurrentSelectMaterial material:" + materialBeanWrapper + " adapter:" + hashCode());
        this.currentSelectMaterial = materialBeanWrapper;
        // The result is an adapter position with the header counted, or -1; with a header and the
        // match at data index 2 this stores 3. It is recomputed only here, so setDataList leaves
        // it as it was.
        currentSelectPosition = findCurrentSelectMaterialPosition();
    }

    /**
     * 获取选中的材料定位，-1的话表示未找到选中的材料。
     *
     * @return 选中的材料定位
     */
    private int findCurrentSelectMaterialPosition() {
        if (currentSelectMaterial == null) {
            return NO_FIND_SELECT_MATERIAL;
        }
        // A linear scan that returns the first entry matching by asset title and type, so with
        // duplicates the earliest one wins.
        for (int i = 0; i < mDataList.size(); i++) {
            MaterialBeanWrapper bean = mDataList.get(i);
            if (isSelectMaterial(bean)) {
                return i + getHeaderViewCount();
            }
        }
        return NO_FIND_SELECT_MATERIAL;
    }

    /**
     * 获取当前选中的位置
     *
     * @return 当前选中的位置
     */
    public int getCurrentSelectPosition() {
        return currentSelectPosition;
    }

    /**
     * The given elements are copied into the existing list, and every row is then rebound in full.
     */
    public void setDataList(List<MaterialBeanWrapper> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        setTempTitle(mDataList);
        notifyDataSetChanged();
    }

    /**
     * Each MusicInfoBean gets the string_m prefix followed by its 1-based index in the whole list,
     * non-music entries included; music at indexes 0 and 2 gets suffixes 1 and 3.
     */
    private void setTempTitle(List<MaterialBeanWrapper> dataList) {
        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }
        String tempTitlePrefix = ResourceUtil.getString(R.string.string_m);
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getBaseMaterialBean() instanceof MusicInfoBean) {
                ((MusicInfoBean) dataList.get(i).getBaseMaterialBean()).setTempAssetTitle(tempTitlePrefix + (i + 1));
            }
        }
    }

    public void setSelectEffectListener(SelectEffectListener selectEffectListener) {
        this.mSelectEffectListener = selectEffectListener;
    }

    /**
     * 设置展示还原的header，设置完通知插入第一个item
     */
    public void setHeaderView() {
        this.hasHeaderView = true;
        // Announces a new row 0, so rows already shown move down by one to make room for the
        // header.
        this.notifyItemInserted(0);
    }

    /**
     * 获取header的条数
     *
     * @return header的条数
     */
    public int getHeaderViewCount() {
        return hasHeaderView ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while hasHeaderView is set.
        if (position == 0 && hasHeaderView) {
            return TYPE_HEADER;
        }
        return TYPE_MAIN;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; with 5 materials and a header this returns 6.
        return mDataList.size() + getHeaderViewCount();
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the header row differs only in how
        // onBindViewHolder fills it.
        EffectViewHolder effectViewHolder = new EffectViewHolder(
                inflater.inflate(R.layout.item_view_effect, parent, false));
        effectViewHolder.setSelectEffectListener(new HolderSelectEffectListener() {
            @Override
            public void onSelectEffect(EffectViewHolder holder, MaterialBeanWrapper meterial) {
                // Internal selection state is updated before the outside listener is called, so a
                // listener reading getCurrentSelectPosition() already sees the new choice.
                handleSelectEffect(holder, meterial);
                if (mSelectEffectListener == null) {
                    return;
                }
                mSelectEffectListener.onSelectEffect(meterial);
            }

            @Override
            public void onResetEffect(EffectViewHolder holder, int loadMaterialType) {
                // Passing null clears the selected material, so the reset row becomes the
                // highlighted holder and the selected position becomes -1.
                handleSelectEffect(holder, null);
                if (mSelectEffectListener == null) {
                    return;
                }
                mSelectEffectListener.onResetEffect(loadMaterialType);
            }
        });
        return effectViewHolder;
    }

    /**
     * The previous holder is un-highlighted first, so at most one holder remembered by the adapter
     * shows as selected.
     */
    private void handleSelectEffect(EffectViewHolder holder, MaterialBeanWrapper meterial) {
        if (preSelectHolder != null) {
            preSelectHolder.setSelectEffect(false);
        }
        // A material that is not yet downloaded is recorded as selected but not highlighted;
        // dealMaterialFinish highlights it later, when its download completes.
        holder.setSelectEffect(meterial == null || meterial.isDownloaded());
        preSelectHolder = holder;
        setCurrentSelectMaterial(meterial);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position, List<Object> payloads) {
        // A partial bind applies every payload queued for the row, in the order they were sent.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Skips positions past the end, which can occur when a queued payload arrives after
            // the list has shrunk.
            if (position < getItemCount()) {
                // Payloads are posted only for material rows, so this index is never negative.
                int newPosition = position - getHeaderViewCount();
                MaterialBeanWrapper materialBeanWrapper = mDataList.get(newPosition);
                for (Object item : payloads) {
                    // Every payload this adapter posts is one of the PART_DOWNLOAD_ strings.
                    String payload = (String) item;
                    if (PART_DOWNLOAD_START.equals(payload)) {
                        dealMaterialStartDownload(holder);
                    } else if (PART_DOWNLOAD_SUCCESS.equals(payload)) {
                        dealMaterialDownload(holder, materialBeanWrapper, position);
                    } else if (PART_DOWNLOAD_PROGRESS.equals(payload)) {
                        dealMaterialDownload(holder, materialBeanWrapper, position);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The header row shows the reset button instead of a material.
        if (type == TYPE_HEADER && hasHeaderView) {
            setResetEffectData(holder);
            return;
        }
        int newPosition = position - getHeaderViewCount();
        MaterialBeanWrapper materialBeanWrapper = mDataList.get(newPosition);
        setEffectData(holder, materialBeanWrapper);
    }

    /**
     * Full bind: stores the material on the holder for onClick, sets the download indicators and
     * the highlight, then loads the preview for the material's type.
     */
    private void setEffectData(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper) {
        if (holder == null || materialBeanWrapper == null) {
            return;
        }
        holder.setMaterialBean(materialBeanWrapper);
        holder.setDownStatus(materialBeanWrapper);
        boolean isSelectItem = isSelectMaterial(materialBeanWrapper);
        holder.setSelectEffect(isSelectItem && materialBeanWrapper.isDownloaded());
        // The holder showing the selected material becomes the one to un-highlight on the next
        // selection.
        if (isSelectItem) {
            preSelectHolder = holder;
        }
        // Hidden by default so that a recycled holder that last showed music does not keep its
        // title; setMusicEditData shows it again.
        holder.tvTitle.setVisibility(View.GONE);
        int materialType = materialBeanWrapper.getMaterialType();
        switch (materialType) {
            case MaterialType.EFFECT_FOREGROUND:
                setForegroundEffectData(holder, materialBeanWrapper);
                break;
            case MaterialType.EFFECT_FACE:
                setFaceEffectData(holder, materialBeanWrapper);
                break;
            case MaterialType.EFFECT_FILTER:
                setFilterEffectData(holder, materialBeanWrapper);
                break;
            case MaterialType.EDIT_MUSIC:
                setMusicEditData(holder, materialBeanWrapper);
                break;
            default:
                break;
        }

    }

    /**
     * 展示前景特效数据
     *
     * @param holder              当前item
     * @param materialBeanWrapper 前景材料实体
     */
    private void setForegroundEffectData(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper) {
        ImageGlideUtil.loadCircleImage(context, materialBeanWrapper.getPreviewUrl(), holder.ivPreview);
    }

    /**
     * 展示人脸特效数据
     *
     * @param holder              当前item
     * @param materialBeanWrapper 人脸材料实体
     */
    private void setFaceEffectData(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper) {
        ImageGlideUtil.loadCircleImage(context, materialBeanWrapper.getPreviewUrl(), holder.ivPreview);
    }

    /**
     * 展示滤镜特效数据
     *
     * @param holder              当前item
     * @param materialBeanWrapper 滤镜材料实体
     */
    private void setFilterEffectData(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper) {
        ImageGlideUtil.loadCircleImage(context, materialBeanWrapper.getPreviewUrl(), holder.ivPreview);
    }

    /**
     * Assumes an EDIT_MUSIC material wraps a MusicInfoBean; it shows the title assigned by
     * setTempTitle over a fixed placeholder image instead of a preview URL.
     */
    private void setMusicEditData(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper) {
        MusicInfoBean musicInfoBean = (MusicInfoBean) materialBeanWrapper.getBaseMaterialBean();
        holder.tvTitle.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(musicInfoBean.getTempAssetTitle());
        ImageGlideUtil.loadCircleImage(context, getImageDrawable(), holder.ivPreview);
    }

    private Drawable getImageDrawable() {
        return ResourceUtil.getDrawable(R.drawable.bg_music_placeholder);
    }

    /**
     * 下载开始
     *
     * @param effectViewHolder view hodler
     */
    private void dealMaterialStartDownload(EffectViewHolder effectViewHolder) {
        effectViewHolder.playStartDownloadAnim();
    }


    /**
     * 下载进度
     *
     * @param effectViewHolder    view hodler
     * @param mliteMaterialBeanWrapper 被选中的item
     */
    private void dealMaterialProgress(EffectViewHolder effectViewHolder, MaterialBeanWrapper mliteMaterialBeanWrapper) {
        // The stored progress is a fraction that the holder scales to 0 to 100, so 0.42 shows as
        // 42.
        effectViewHolder.setProgress(mliteMaterialBeanWrapper.getProgress());
    }

    /**
     * 处理下载完成逻辑
     *
     * @param holder              view hodler
     * @param materialBeanWrapper 被选中的item
     */
    private void dealMaterialFinish(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper) {
        // The holder is given the wrapper from updateResourceAfterDownloadSuccess, which replaced
        // the old instance in the list.
        holder.setMaterialBean(materialBeanWrapper);
        holder.setDownStatus(materialBeanWrapper);
        boolean selectMaterial = isSelectMaterial(materialBeanWrapper);
        LogUtil.d(TAG, "dealMaterialFinish: " + materialBeanWrapper + " selectMaterial:" + selectMaterial);
        // handleSelectEffect now highlights the row because the material is downloaded, and it
        // also points currentSelectMaterial at the new wrapper.
        if (selectMaterial) {
            handleSelectEffect(holder, materialBeanWrapper);
        }
    }

    /**
     * Called for both success and progress payloads; the state held on the wrapper decides what is
     * redrawn.
     */
    private void dealMaterialDownload(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper, int position) {
        int status = materialBeanWrapper.getDownloadState();
        switch (status) {
            case ViewDownloadState.WAITING_DOWNLOAD:
                // A material back in the waiting state gets a full rebind, which restores the
                // download icon.
                onBindViewHolder(holder, position);
                break;
            case ViewDownloadState.DOWNLOADING:
                dealMaterialProgress(holder, materialBeanWrapper);
                break;
            case ViewDownloadState.DOWNLOADED:
                dealMaterialFinish(holder, materialBeanWrapper);
                break;
            default:
                LogUtil.i(TAG, "setDownStatus: error status. status: " + materialBeanWrapper.getDownloadState());
                break;
        }
    }


    /**
     * 通知下载状态变化
     *
     * @param name 资源名称
     */
    public void notifyDownloadStatus(String name, int downloadStatus) {
        // Only START and FAIL are handled; completion comes through
        // updateResourceAfterDownloadSuccess and progress through notifyDownloadProgress.
        LogUtil.d(TAG, "notifyDownloadStatus: name = [" + name + "], downloadStatus = [" + downloadStatus + "]");
        // The name is matched against getName(), while selection matches on asset title and type.
        int listIndex = getListIndexByName(name);
        if (listIndex == NO_FIND_SELECT_MATERIAL) {
            LogUtil.e(TAG, "notifyDownloadStatus: materialId is not found in list.");
            return;
        }
        MaterialBeanWrapper materialBeanWrapper = mDataList.get(listIndex);
        if (materialBeanWrapper == null) {
            return;
        }
        switch (downloadStatus) {
            case DownloadState.START:
                // 开始下载
                materialBeanWrapper.setDownloadState(ViewDownloadState.DOWNLOADING);
                // The START payload makes the row play the start animation and show an empty
                // progress bar.
                notifyItemChanged(listIndex + getHeaderViewCount(), PART_DOWNLOAD_START);
                break;
            case DownloadState.FAIL:
                // 下载失败，恢复为未下载
                materialBeanWrapper.setDownloadState(ViewDownloadState.WAITING_DOWNLOAD);
                VLogToastUtil.showShortCover(context, context.getString(R.string.load_net_error));
                // Posted without a payload, so the row gets a full onBindViewHolder and
                // setDownStatus shows the download icon again.
                notifyItemChanged(listIndex + getHeaderViewCount());
                break;
            default:
                break;
        }
    }

    /**
     * 通知下载进度变化
     *
     * @param name        资源名称
     * @param progressVal 进度值
     */
    public void notifyDownloadProgress(String name, float progressVal) {
        int listIndex = getListIndexByName(name);
        if (listIndex == NO_FIND_SELECT_MATERIAL) {
            LogUtil.e(TAG, "notifyDownloadStatus: materialId is not found in list.");
            return;
        }
        MaterialBeanWrapper materialBeanWrapper = mDataList.get(listIndex);
        if (materialBeanWrapper == null) {
            return;
        }
        // Store the value before notifying, because the payload bind reads it back from the
        // wrapper and applies it only while the state is DOWNLOADING.
        materialBeanWrapper.setProgress(progressVal);
        notifyItemChanged(listIndex + getHeaderViewCount(), PART_DOWNLOAD_PROGRESS);
    }


    /**
     * 下载成功后更新资源
     *
     * @param aMaterialBeanWrapper 下载成功的资源
     */
    public void updateResourceAfterDownloadSuccess(MaterialBeanWrapper aMaterialBeanWrapper) {
        // The incoming wrapper is matched by name and then replaces the list entry with that name.
        int listIndex = getListIndexByName(aMaterialBeanWrapper.getName());
        if (listIndex == NO_FIND_SELECT_MATERIAL) {
            LogUtil.e(TAG, "updateResourceAfterDownloadSuccess: name is not found in list.");
            return;
        }
        MaterialBeanWrapper materialBeanWrapper = mDataList.get(listIndex);
        // setTempTitle runs only in setDataList, so the numbered title is copied from the old
        // entry onto the new one. This cast assumes the new wrapper also holds a MusicInfoBean.
        if (materialBeanWrapper.getBaseMaterialBean() instanceof MusicInfoBean) {
            ((MusicInfoBean) aMaterialBeanWrapper.getBaseMaterialBean())
                    .setTempAssetTitle(((MusicInfoBean) materialBeanWrapper.getBaseMaterialBean()).getTempAssetTitle());
        }
        mDataList.set(listIndex, aMaterialBeanWrapper);
        LogUtil.d(TAG, "updateMaterialFinish: position: " + listIndex
                + ", materialBeanWrapper = [" + aMaterialBeanWrapper + "]");
        //处理下载完成逻辑
        notifyItemChanged(listIndex + getHeaderViewCount(), PART_DOWNLOAD_SUCCESS);
    }

    /**
     * 判断materialBeanWrapper是否为已选中的材料
     *
     * @param materialBeanWrapper 待判断的材料
     */
    public boolean isSelectMaterial(MaterialBeanWrapper materialBeanWrapper) {
        // With no current selection, or no candidate, nothing counts as selected.
        if (currentSelectMaterial == null || materialBeanWrapper == null) {
            LogUtil.i(TAG, "currentSelectMaterial " + currentSelectMaterial + " materialBeanWrapper:" + materialBeanWrapper);
            return false;
        }
        // Matching is by asset title and material type, not by object identity, so a wrapper
        // replaced after download still matches the selection.
        return Objects.equals(currentSelectMaterial.getAssetTitle(), materialBeanWrapper.getAssetTitle())
                && currentSelectMaterial.getMaterialType() == materialBeanWrapper.getMaterialType();
    }

    /**
     * 通过名称查找在列表中的位置
     *
     * @param materialId 材料名称
     * @return 列表中对应下标
     */
    private int getListIndexByName(String materialId) {
        // A null or empty name never matches and returns -1.
        if (TextUtils.isEmpty(materialId)) {
            return NO_FIND_SELECT_MATERIAL;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            MaterialBeanWrapper materialBeanWrapper = mDataList.get(i);
            if (materialBeanWrapper != null && materialId.equals(materialBeanWrapper.getName())) {
                return i;
            }
        }
        return NO_FIND_SELECT_MATERIAL;
    }

    /**
     * 设置还原按钮上的数据
     *
     * @param holder view hodler
     */
    private void setResetEffectData(EffectViewHolder holder) {
        // The reset row is highlighted, and becomes preSelectHolder, only when nothing is
        // selected. Header holders are a separate view type and never get setMaterialBean, so
        // their clicks go to onResetEffect.
        if (currentSelectMaterial == null) {
            handleSelectEffect(holder, null);
        } else {
            holder.setSelectEffect(false);
        }
        holder.ivPreview.setImageResource(R.drawable.ic_no);
    }

    /**
     * An inner class, because it reads the adapter's context, TAG and loadMaterialType.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivPreview;
        /**
         * Stays null for the header row, and onClick uses that to treat the tap as a reset.
         */
        private MaterialBeanWrapper materialBean;
        private TextView tvTitle;
        private LottieAnimationView animDownload;
        private ImageView ivDownload;
        /**
         * 进度条
         */
        private CircleProgressBar pbBar;

        /**
         * 进度条最大值
         */
        private static final int DOWNLOAD_MAX_PROGRESS = 100;

        /**
         * 进度条最小值
         */
        private static final float MIN_PROGRESS = 0;

        /**
         * 设置选中item
         *
         * @param materialBean 被选中的item
         */
        public void setMaterialBean(MaterialBeanWrapper materialBean) {
            this.materialBean = materialBean;
        }

        public EffectViewHolder(View view) {
            super(view);
            ivPreview = (ImageView) view.findViewById(R.id.iv_preview);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            animDownload = (LottieAnimationView) view.findViewById(R.id.anim_start_download);
            pbBar = (CircleProgressBar) view.findViewById(R.id.pb_produce_view_item);
            ivDownload = (ImageView) view.findViewById(R.id.iv_produce_view_item_download);
            view.setOnClickListener(this);
            // The download animation is loaded from assets for each holder and attached when
            // loading finishes; it plays once per start because looping is off.
            LottieComposition.Factory.fromAssetFileName(context, "produce_download.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animDownload.setComposition(composition);
                    animDownload.loop(false);
                }
            });
            // When the start animation begins, the static download icon is swapped for the
            // animation view.
            animDownload.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animDownload.setVisibility(View.VISIBLE);
                    ivDownload.setVisibility(View.GONE);
                }
            });
        }

        /**
         * 设置选中效果
         *
         * @param selectEffect true 选中；false 取消选中
         */
        public void setSelectEffect(boolean selectEffect) {
            // Selection is shown only through the preview image's selected state.
            ivPreview.setSelected(selectEffect);
        }

        private HolderSelectEffectListener selectEffectListener;

        public void setSelectEffectListener(HolderSelectEffectListener selectEffectListener) {
            this.selectEffectListener = selectEffectListener;
        }

        /**
         * With no listener attached, clicks are ignored.
         */
        @Override
        public void onClick(View v) {
            if (selectEffectListener == null) {
                return;
            }
            LogUtil.i(TAG, "EffectViewHolder#onClick: " + materialBean);
            if (materialBean == null) {
                selectEffectListener.onResetEffect(this, loadMaterialType);
                return;
            }
            selectEffectListener.onSelectEffect(this, materialBean);
        }


        /**
         * 播放下载
         */
        void playStartDownloadAnim() {
            animDownload.playAnimation();
            // The progress bar appears at 0 together with the animation, ready for the
            // PART_DOWNLOAD_PROGRESS updates.
            pbBar.setVisibility(View.VISIBLE);
            pbBar.setProgress(MIN_PROGRESS);
        }

        /**
         * 更新下载进度
         *
         * @param progress 当前进度
         */
        void setProgress(float progress) {
            // Scales a fraction to the bar's range: 0.35 becomes 35. Values at or below 0 are held
            // at 0.
            progress *= DOWNLOAD_MAX_PROGRESS;
            if (progress <= MIN_PROGRESS) {
                pbBar.setProgress(MIN_PROGRESS);
            } else {
                pbBar.setProgress(progress);
            }
        }

        /**
         * 根据选取的情况设置item背景
         *
         * @param selectEffectBgCount 是否选中当前item
         * @param materialBeanWrapper   资源材料实体
         */
        void setItemBackground(boolean selectEffectBgCount, MaterialBeanWrapper materialBeanWrapper) {
            // Highlights the row only when it is selected and its material is fully downloaded.
            if (selectEffectBgCount && materialBeanWrapper.getDownloadState() == ViewDownloadState.DOWNLOADED) {
                setSelectEffect(true);
            } else {
                setSelectEffect(false);
            }
        }

        /**
         * 根据材料中选取的情况设置当前材料的下载状态
         *
         * @param materialBeanWrapper 资源材料实体
         */
        void setDownStatus(MaterialBeanWrapper materialBeanWrapper) {
            // WAITING shows the download icon, DOWNLOADING shows the progress bar at the stored
            // progress, and DOWNLOADED shows no indicator.
            int status = materialBeanWrapper.getDownloadState();
            switch (status) {
                case ViewDownloadState.WAITING_DOWNLOAD:
                    ivDownload.setVisibility(View.VISIBLE);
                    animDownload.setVisibility(View.GONE);
                    // The animation is rewound so that the next download start plays it from the
                    // beginning.
                    animDownload.setProgress(0);
                    pbBar.setVisibility(View.GONE);
                    break;
                case ViewDownloadState.DOWNLOADING:
                    ivDownload.setVisibility(View.GONE);
                    animDownload.setVisibility(View.GONE);
                    pbBar.setVisibility(View.VISIBLE);
                    setProgress(materialBeanWrapper.getProgress());
                    break;
                case ViewDownloadState.DOWNLOADED:
                    ivDownload.setVisibility(View.GONE);
                    animDownload.setVisibility(View.GONE);
                    pbBar.setVisibility(View.GONE);
                    break;
                default:
                    LogUtil.i(TAG, "setDownStatus: error status. status: " + materialBeanWrapper.getDownloadState());
                    break;
            }
        }
    }

    /**
     * Used only between holders and this adapter; the adapter then forwards each event to
     * SelectEffectListener.
     */
    interface HolderSelectEffectListener {
        /**
         * 选中特效
         *
         * @param holder              view hodler
         * @param materialBeanWrapper 被选中的item
         */
        void onSelectEffect(EffectViewHolder holder, MaterialBeanWrapper materialBeanWrapper);

        /**
         * 选中还原按钮
         *
         * @param holder    view hodler
         * @param loadMaterialType 特效类型
         */
        void onResetEffect(EffectViewHolder holder, int loadMaterialType);
    }

    /**
     * Receives selection and reset events after the adapter has updated its own selection state.
     */
    public interface SelectEffectListener {
        /**
         * 选中特效
         *
         * @param materialBeanWrapper 被选中的item
         */
        void onSelectEffect(MaterialBeanWrapper materialBeanWrapper);

        /**
         * 选中还原按钮
         *
         * @param loadMaterialType 特效类型
         */
        void onResetEffect(int loadMaterialType);
    }


}
