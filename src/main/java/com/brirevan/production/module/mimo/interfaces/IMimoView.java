package com.brirevan.production.module.mimo.interfaces;

import com.meicam.sdk.NvsTimeline;
import com.brirevan.production.module.template.interfaces.ITemplateView;

/**
 * mimo生成操作的相关接口
 */

public interface IMimoView extends ITemplateView{
    /**
     * 返回MIMO生成的结果
     * @param isSuccess
     * @param timeline
     */
    void  onCreateMimoFinish(boolean isSuccess,NvsTimeline timeline);

    /**
     * 返回裁剪的文件的信息
     * @param isSuccess
     * @param timeline
     */
    void  onClipVideoFinish(boolean isSuccess,NvsTimeline timeline);
}
