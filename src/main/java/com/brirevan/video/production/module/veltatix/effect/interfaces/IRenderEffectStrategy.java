package com.brirevan.video.production.module.veltatix.effect.interfaces;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.video.production.module.effect.BaseMaterialBean;

/**
 * 渲染特效接口类
 *
 */
public interface IRenderEffectStrategy {

    /**
     * 获取渲染特效触发提示
     * @return {@link String}
     */
    String getRenderTriggerHint();

    /**
     * 渲染特效
     * @param baseBean baseBean
     * @return boolean
     */
    boolean renderEffect(BaseMaterialBean baseBean);

    /**
     * 渲染编辑视频特效
     * @param baseMaterialBean baseBean
     * @param timeline timeline
     * @return boolean
     */
    boolean renderEditVideoEffect(BaseMaterialBean baseMaterialBean,NvsTimeline timeline);

    /**
     * 释放特效信息
     */
    void releaseEffect();

    /**
     * 释放编辑视频特效
     */
    void releaseEditVideoEffect();

}
