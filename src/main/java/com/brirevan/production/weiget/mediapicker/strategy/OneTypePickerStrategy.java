/*
 * Picker that shows photos, videos and live photos but keeps photos apart from the other two
 * types, with separate caps. Every add and every state query reads per-type counts from
 * getCurrentSelectTypeNum in the base strategy. A selected photo blocks adding videos and live
 * photos, and a selected video blocks adding photos. Clicks on videos or live photos go to the
 * listener's onClickVideoData instead of the base thumbnail handling. Previews list only photos,
 * and the adapter is built with video selection switched off.
 */
package com.brirevan.production.weiget.mediapicker.strategy;

import android.content.Context;
import android.view.View;

import com.brirevan.common.bean.MediaData;
import com.brirevan.production.weiget.mediapicker.adapter.MediaPickerAdapter;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerView;
import com.brirevan.production.weiget.mediapicker.interfaces.IOneTypePickerListener;
import com.brirevan.production.weiget.mediapicker.util.MediaPickerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 一种类型文件选择器
 * 文件类型：1 图片，2 视频，3 实况图
 */
public class OneTypePickerStrategy extends AbsPickerStrategy<IOneTypePickerListener> {
    /** 最多可选择的图片个数 */
    private long mMaxPhotoSelectedNum;

    /** 最多可选择的视频个数 */
    private long mMaxVideoSelectNum;

    /**
     * The first cap is for photos (type 1). The second is shared by videos (type 2) and live
     * photos (type 3), and each of those two types is counted against it on its own.
     */
    public OneTypePickerStrategy(Context context, IOneTypePickerListener pickerListener, IMediaPickerView pickerView, long maxPhotoSelectedNum,
                                 long maxVideoSelectNum) {
        super(context, pickerListener, pickerView);
        mMaxPhotoSelectedNum = maxPhotoSelectedNum;
        mMaxVideoSelectNum = maxVideoSelectNum;
    }

    @Override
    public List<MediaData> initMediaData() {
        return MediaPickerUtil.loadMediaData(1, 2, 3);
    }

    @Override
    public boolean addSelectMediaData(MediaData addMediaData) {
        // The type picks which rule applies; any type other than 2 or 3 is checked with the photo
        // rules.
        if (!isCouldAddFile(addMediaData.getType())) {
            return false;
        }
        return realAddSelectMedia(addMediaData);
    }

    @Override
    public boolean removeSelectMediaData(MediaData removeMediaData) {
        return realRemoveSelectMedia(removeMediaData);
    }

    @Override
    public int getFileSelectState(MediaData mediaData) {
        // 2 已选中，3 不支持，4 已达上限，1 可选择
        if (isSelected(mediaData)) {
            return 2;
        }
        if (isSupportAddMediaType(mediaData.getType())) {
            return 3;
        }
        if (isSelectMax(mediaData.getType())) {
            return 4;
        }
        return 1;
    }

    @Override
    void dealClickThumbnailItem(View itemView, int position, MediaData mediaData) {
        // Photos go through the base handling. Videos and live photos reach the listener only
        // while no photo is selected, and other types do nothing.
        int type = mediaData.getType();
        switch (type) {
            case 1:
                super.dealClickThumbnailItem(itemView, position, mediaData);
                break;
            case 2:
            case 3:
                // Example: with one photo selected, tapping a video produces no callback at all.
                if (getCurrentSelectTypeNum(1) <= 0) {
                    getPickerListener().onClickVideoData(mediaData);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<MediaData> getPreviewDataList() {
        // Preview pages through photos only, taken from the full loaded list in its existing
        // order.
        return getFilterPhotoData(getTotalDataList());
    }

    private List<MediaData> getFilterPhotoData(List<MediaData> totalDataList) {
        List<MediaData> filterDataList = new ArrayList<>();
        for (MediaData mediaData : totalDataList) {
            if (mediaData.getType() == 1) {
                filterDataList.add(mediaData);
            }
        }

        return filterDataList;
    }

    @Override
    MediaPickerAdapter initMediaPickerAdapter() {
        MediaPickerAdapter adapter = super.initMediaPickerAdapter();
        adapter.setSupportVideoSelect(false);
        return adapter;
    }

    /**
     * 是否不可添加该类型数据
     * 
     * 已经添加视频数据时，不支持添加图片数据
     * 已经添加图片数据时，不支持添加视频和实况图数据
     *
     * @param type 文件类型
     * @return true 不可添加，false 可添加
     */
    private boolean isSupportAddMediaType(int type) {
        // Returns true when the type conflicts. A video or live photo conflicts with any selected
        // photo; any other type conflicts only with selected videos (type 2), so selected live
        // photos do not make a photo show state 3.
        switch (type) {
            case 2:
            case 3:
                return getCurrentSelectTypeNum(1) > 0;
            default:
                return getCurrentSelectTypeNum(2) > 0;
        }
    }

    /**
     * 是否可以添加文件
     *
     * @return 返回是否可以添加文件
     */
    private boolean isCouldAddFile(int addMediaDataType) {
        // Unknown types fall through to the photo check.
        switch (addMediaDataType) {
            case 2:
                return isCouldAddVideoData();
            case 3:
                return isCouldAddLivePhotoData();
            default:
                return isCouldAddPhotoData();
        }
    }

    /**
     * 是否可以添加图片文件
     *
     * @return 是否可以添加图片文件
     */
    private boolean isCouldAddPhotoData() {
        // Photos are refused while any video is selected, before the photo cap is consulted.
        if (getCurrentSelectTypeNum(2) > 0) {
            return false;
        }

        return !isSelectMax(1);
    }

    /**
     * 是否可以添加视频文件
     *
     * @return 是否可以添加视频文件
     */
    private boolean isCouldAddVideoData() {
        // Any selected photo blocks videos, whatever the video count.
        if (getCurrentSelectTypeNum(1) > 0) {
            return false;
        }

        return !isSelectMax(2);
    }

    /**
     * 是否可以添加实况图文件
     *
     * @return 是否可以添加实况图文件
     */
    private boolean isCouldAddLivePhotoData() {
        if (getCurrentSelectTypeNum(1) > 0) {
            return false;
        }

        // Live photos are measured against the video cap, counting only live photos.
        return !isSelectMax(3);
    }

    /**
     * 指定类型的文件选择是否已达到上限
     *
     * @param type 文件类型
     * @return 结果
     */
    boolean isSelectMax(int type) {
        // Each type counts only its own selections. Example: with a video cap of 1, one selected
        // video and no live photos, type 2 is at the cap while type 3 is not.
        switch (type) {
            case 2:
                return getCurrentSelectTypeNum(2) >= mMaxVideoSelectNum;
            case 3:
                return getCurrentSelectTypeNum(3) >= mMaxVideoSelectNum;
            default:
                return getCurrentSelectTypeNum(1) >= mMaxPhotoSelectedNum;
        }
    }
}
