package com.brirevan.business.content.module.base;

import com.brirevan.business.content.module.adapter.VLogHomeAdapter;

/**
 * 播放列表在滚动过程中，可能需要执行一些业务逻辑，则需要实现此方法
 */
public interface IMultiVideoListScrolledHandle {

    /**
     * 是否需要执行业务方法
     */
    boolean isHandleScrolledBusiness(int playPos);

    /**
     * 滚动方法
     */
    void handleScrolledBusiness(int playPos, VLogHomeAdapter adapter);

}
