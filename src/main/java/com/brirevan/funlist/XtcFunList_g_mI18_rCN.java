/*
 * Builds the feature list for one device variant: front mirror flip, face model and phone
 * interaction UI.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

final class XtcFunList_g_mI18_rCN {
    private final FunList funs = FunList.newInstance(
            // 前置摄像头镜像翻转
            IXtcFunList.FRONT_MIRROR_FLIP_26000,
            // 表情包
            IXtcFunList.FACE_MODEL_26001,
            // 电话交互 UI
            IXtcFunList.SUPPORT_HALL_26002
    );
}
