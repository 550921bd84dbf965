package com.brirevan.production.weiget.trimvideo.interfaces;

/**
 * 用作时间轴和选择框联动Adapter时需要实现的接口
 */
public interface ITimelineSpan {
    
    /**
     * 设置时间轴选择区域边距
     *
     * @param paddingStart 时间轴选择区域左边距
     * @param paddingEnd   时间轴选择区域右边距
     */
    void setSelectedAreaPadding(int paddingStart, int paddingEnd);
}
