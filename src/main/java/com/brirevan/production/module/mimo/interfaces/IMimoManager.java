/*
 * Contract for driving MIMO creation from a template. init configures it, then callers register a
 * listener, query the replace limit, create and release.
 */
package com.brirevan.production.module.mimo.interfaces;

import android.content.Context;

import com.brirevan.common.bean.MediaData;

import java.util.List;

public interface IMimoManager {

    void init(Context context, String sdkName, String templateId);

    void setMimoListener(IMimoListener listener);

    /**
     * 获取图片最大的数量
     *
     * @return 最多替换图片个数
     */
    long getMimoReplaceMax();

    /**
     * 合成视频
     *
     * @param mediaDataList 视频或照片路径
     */
    void createMimo(List<MediaData> mediaDataList);


    void release();
}
