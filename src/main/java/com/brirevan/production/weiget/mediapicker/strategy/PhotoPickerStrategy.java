/*
 * Photo-only picker: it loads type 1 files and caps the total selection, leaving the selection
 * list to the base strategy. addSelectMediaData refuses once getSelectCount reaches the cap.
 * getFileSelectState reports selected items first, then marks every other item as capped or
 * selectable from the same count.
 */
package com.brirevan.production.weiget.mediapicker.strategy;

import android.content.Context;

import com.brirevan.common.bean.MediaData;
import com.brirevan.production.weiget.mediapicker.interfaces.IAbsMediaPickerListener;
import com.brirevan.production.weiget.mediapicker.interfaces.IMediaPickerView;
import com.brirevan.production.weiget.mediapicker.util.MediaPickerUtil;

import java.util.List;

/**
 * Description : 图片专用选择器
 */
public class PhotoPickerStrategy extends AbsPickerStrategy<IAbsMediaPickerListener> {
    /** 最多可选择的图片个数 */
    private long mMaxSelectNum;

    /**
     * A cap of zero or less refuses every add.
     */
    public PhotoPickerStrategy(Context context, IAbsMediaPickerListener pickerListener, IMediaPickerView pickerView, long maxSelectNum) {
        super(context, pickerListener, pickerView);
        mMaxSelectNum = maxSelectNum;
    }

    @Override
    public List<MediaData> initMediaData() {
        // 1 图片
        return MediaPickerUtil.loadMediaData(1);
    }

    @Override
    public boolean addSelectMediaData(MediaData addMediaData) {
        // Example: with a cap of 3 and 3 selected, this returns false without calling the base
        // add.
        if (!isCouldAddFile()) {
            return false;
        }
        return realAddSelectMedia(addMediaData);
    }

    @Override
    public boolean removeSelectMediaData(MediaData removeMediaData) {
        // Not gated by the cap, so a capped selection can still be reduced.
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
     * 是否可以添加图片
     *
     * @return 返回是否可以添加图片
     */
    private boolean isCouldAddFile() {
        return !isSelectMax();
    }

    /**
     * 是否选择的图片已达到上限
     *
     * @return 结果
     */
    boolean isSelectMax() {
        // The cap counts as reached when the count equals it and also when the count is above it.
        return getSelectCount() >= mMaxSelectNum;
    }

}
