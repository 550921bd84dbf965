/*
 * Mixed picker that loads photos, videos and live photos together and applies one cap to the total
 * selected count, whatever the types. The selection list itself lives in the base strategy. This
 * class only refuses adds once the cap is reached and maps each item to a display state.
 * addSelectMediaData and getFileSelectState both read the same getSelectCount result, so the cap
 * shown on screen and the cap enforced on add agree.
 */
package com.brirevan.production.weiget.mediapicker.strategy;

import android.content.Context;

import com.brirevan.common.bean.MediaData;
import com.brirevan.production.weiget.mediapicker.interfaces.IAbsMediaPickerListener;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerView;
import com.brirevan.production.weiget.mediapicker.util.MediaPickerUtil;

import java.util.List;

/**
 * Description : 混合类型文件选择器
 */
public class AllTypePickerStrategy extends AbsPickerStrategy<IAbsMediaPickerListener> {
    /** 最多可选择的文件个数 */
    private long mMaxSelectNum;

    /**
     * The cap counts all types together; a value of zero or less makes every add refused.
     */
    public AllTypePickerStrategy(Context context, IAbsMediaPickerListener pickerListener, IMediaPickerView pickerView, long maxSelectNum) {
        super(context, pickerListener, pickerView);
        mMaxSelectNum = maxSelectNum;
    }

    @Override
    public List<MediaData> initMediaData() {
        // 1 图片，2 视频，3 实况图
        return MediaPickerUtil.loadMediaData(1, 2, 3);
    }

    @Override
    public boolean addSelectMediaData(MediaData addMediaData) {
        // Example: with a cap of 9 and 9 already selected, the add is refused before the base list
        // is touched, and false is returned.
        if (!isCouldAddFile()) {
            return false;
        }
        return realAddSelectMedia(addMediaData);
    }

    @Override
    public boolean removeSelectMediaData(MediaData removeMediaData) {
        // Removal is not gated by the cap, so a full selection can still shrink.
        return realRemoveSelectMedia(removeMediaData);
    }

    @Override
    public int getFileSelectState(MediaData mediaData) {
        // 2 已选中，4 已达上限，1 可选择
        if (isSelected(mediaData)) {
            return 2;
        } else {
            if (isSelectMax()) {
                return 4;
            } else {
                return 1;
            }
        }
    }

    /**
     * 是否可以添加文件
     *
     * @return 返回是否可以添加文件
     */
    private boolean isCouldAddFile() {
        return !isSelectMax();
    }

    /**
     * 是否选择的文件已达到上限
     *
     * @return 结果
     */
    boolean isSelectMax() {
        // The int count is widened to long for the comparison with the cap.
        return getSelectCount() >= mMaxSelectNum;
    }

}
