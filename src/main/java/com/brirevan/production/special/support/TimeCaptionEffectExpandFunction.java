/*
 * Fills a compound caption with live values: the current time, the current day and week, and a
 * topic title. It also marks the caption as expanded and enlarges its background.
 */
package com.brirevan.production.special.support;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bean.BaseTopic;
import com.brirevan.common.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;

import java.util.ArrayList;

public class TimeCaptionEffectExpandFunction implements ExpandFunctionManager.IExpandFunctionHandle<CompoundCaptionTextBean, BaseTopic> {
    
    private static final String TAG = "TimeCaptionEffectExpandFunction";
    public static final String EFFECT_NAME = "时间";
    public static final float CAPTION_EFFECT_SCALE = 1.4f;
    
    @Override
    public CompoundCaptionTextBean handle(Context context, CompoundCaptionTextBean data, BaseTopic baseTopic) {
        // With null data, nothing is marked and null is returned.
        if (data == null) {
            return null;
        }
        data.setExpandFunction(true);
        long currentTime = System.currentTimeMillis();
        // 时间
        ArrayList<String> list = new ArrayList<>();
        list.add(DateUtil.getShowTimeFormat(currentTime));
        list.add(DateUtil.getDayAndWeekFormat(context,currentTime));
        if (baseTopic != null && !TextUtils.isEmpty(baseTopic.getTitle())) {
            list.add(baseTopic.getTitle());
        }else {
            // An empty string is added here so the list always has three entries, keeping the
            // title in the third slot.
            list.add("");
        }
        data.setContent(list);
        // 设置背景缩放大小
        data.setScale(CAPTION_EFFECT_SCALE);
        LogUtil.i(TAG,"use TimeCaptionEffectExpandFunction effect data:["+ data + "]");
        return data;
    }
}
